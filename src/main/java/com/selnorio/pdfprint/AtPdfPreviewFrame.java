/*
 * Wraps an AtPdfViewPane in a top-level window that takes the pane's menu bar, title and icon, and
 * sizes itself from the pane's saved or default view size. Closing the window destroys the pane
 * before the frame is hidden and disposed. main builds and shows the frame on the Swing event
 * thread.
 */
package com.selnorio.pdfprint;

import com.selnorio.resource.AtImageList;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AtPdfPreviewFrame extends JFrame {

    private AtPdfViewPane viewPane;

    public AtPdfPreviewFrame() {
        // The no-argument constructor passes true for isMainApplication, and main relies on it.
        this(true);
    }

    public AtPdfPreviewFrame(boolean isMainApplication) {

        super();
        viewPane = new AtPdfViewPane(isMainApplication);
        setupContentPane();

        setTitle(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT_PDF_VIEWER"));
        setIconImage(AtImageList.IMAGE_LIST.SELNORIO_ICON_SMALL.getImage());
        setJMenuBar(viewPane.getMenuBar());
    }

    protected void setupContentPane() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(0, 0));
        contentPane.add(viewPane, BorderLayout.CENTER);
        java.awt.Rectangle bounds = viewPane.getUserPreferredViewSize();
        Dimension dim = viewPane.getDefaultViewSize();

        AtDebug.debug("user pref bounds="+bounds);

        // Saved bounds set both location and size; otherwise only the default size applies.
        if (bounds != null) {
            setBounds(bounds);
        } else {
            setSize(dim);
        }

        // Closing is left to the listener, so on a close request the pane's destroy call comes
        // before dispose.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                viewPane.destroy();
                AtPdfPreviewFrame.this.setVisible(false);
                AtPdfPreviewFrame.this.dispose();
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

    /**
     * Starts the viewer: shows the frame and opens the file named by the first argument, if any.
     * @param args the PDF file to open, optional
     */
    public static void main(final String[] args) {
        // Creating and showing the frame is deferred to the event dispatch thread, as Swing
        // components expect.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AtPdfPreviewFrame frame = new AtPdfPreviewFrame();
                frame.setVisible(true);
                // Only the first argument is read, as a file path; with none, showPdf is never
                // called.
                if (args.length > 0) {
                    frame.showPdf(new File(args[0]));
                }
            }
        });
    }
}
