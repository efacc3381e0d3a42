/*
 * Shows PDFs in a dialog owned by a frame or another dialog, handing each file, URL or byte array
 * to an AtPdfViewPane and using the pane's menu bar. The window is sized from the pane's saved or
 * default view size. Closing it destroys the pane before the dialog is hidden and disposed.
 */
package com.selnorio.pdfprint;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JDialog;

public class AtPdfPreviewDialog extends JDialog {

    private AtPdfViewPane viewPane;

    public AtPdfPreviewDialog(Frame owner) {
        // The constructors without the flag pass true for isMainApplication.
        this(owner, true);
    }

    public AtPdfPreviewDialog(Frame owner, boolean isMainApplication) {
        super(owner);
        // The pane must exist before setupContentPane runs, because that method adds it to the
        // content pane.
        viewPane = new AtPdfViewPane(isMainApplication);
        setupContentPane();
        setTitle(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT_PDF_VIEWER"));
        setJMenuBar(viewPane.getMenuBar());
    }
    public AtPdfPreviewDialog(Dialog owner) {
        this(owner, true);
    }

    public AtPdfPreviewDialog(Dialog owner, boolean isMainApplication) {
        super(owner);
        viewPane = new AtPdfViewPane(isMainApplication);
        setupContentPane();
        setTitle(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT_PDF_VIEWER"));
        setJMenuBar(viewPane.getMenuBar());
    }

    protected void setupContentPane() {
        Container contentPane = getContentPane();        
        contentPane.setLayout(new BorderLayout(0, 0));
        contentPane.add(viewPane, BorderLayout.CENTER);
        java.awt.Rectangle bounds = viewPane.getUserPreferredViewSize();
        Dimension dim = viewPane.getDefaultViewSize();

        AtDebug.debug("user pref bounds="+bounds);

        // Saved bounds set position and size together; without them only the default size is
        // applied.
        if (bounds != null) {
            setBounds(bounds);
        } else {
            setSize(dim);
        }

        // The close button does nothing by itself, so the listener can destroy the pane first;
        // this runs only on a closing request, not when dispose is called from code.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                viewPane.destroy();
                AtPdfPreviewDialog.this.setVisible(false);
                AtPdfPreviewDialog.this.dispose();
            }
        });
    }

    public void showPdf(File pdf) {
        viewPane.showPdf(pdf);
    }

    public void showPdf(URL pdf) {
        viewPane.showPdf(pdf);
    }

    public void showPdf(byte[] pdf) {
        viewPane.showPdf(pdf);
    }
}
