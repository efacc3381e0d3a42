package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.KeyValueObject;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class AtPdfViewPane extends JPanel
{
  private static final String PROPERTIES_FILE = ".smartjprint_properties";
  private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";

  private AtPdfStreamPrinter printer;
  private AtStreamPdfPage[] pages;
  private int currentPageIndex = 0;
  private int pageIndex;

  private ControlPanel controlPanel;

  protected JLabel pageNo;

  protected PageView pageView;
  protected Dimension size = new Dimension(780, 500);

  protected PageLocationCombo locationCombo;

  protected StatusBarControl statusBar;

  /**
   * The spaces on both sides separate the numbers in the "n of total" status text.
   */
  protected String pageOf = " " + AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF") + " ";
  protected AtImageCellWidget next, previous, go, print;

  protected JMenuBar menuBar;

  protected JMenuItem locationMenuItem, goToPageMenuItem;

  protected JTextField pageField;

  protected JTextField printField;

  protected JComboBox percentCombo;
  protected KeyValueObject[] percentValues;



  private ActionListener actionListener;

  private Cursor waitCursor;
  private Boolean documentLoaded;
  private static final int BYTE_ARRAY_INPUT_TYPE = 3;

  private File pdfFile;

  private String[] extensions;

  private AtPdfViewPane dialogParent;

  protected AtPdfPrintDialog printDialog;

  private FontMetrics fontMetrics;

  private class ControlPanel extends AtInsetsPanel
  {
    private Vector items = new Vector();


    public void attachToPane()
    {
      percentCombo.addActionListener(actionListener);
    }

    public JMenuBar getMenuBar2()
    {
      return menuBar;
    }

    //returns the page location that is selected currently in the page location combo box.
    String getLocationText()
    {
      String retVal = locationCombo.getEditor().getItem().toString();
      if(retVal == null)
        return "";

      return retVal.toString();
    }

    void setLocationText(String text)
    {
      locationCombo.setSelectedItem(text);
    }

    void setZoomPercent(double percent, boolean fireEvent)
    {
      // The listener is detached so that setSelectedIndex does not fire ZoomActionListener again,
      // which would re-enter the zoom handler.
      percentCombo.removeActionListener(actionListener);
      try
      {
        int index = findZoomIndex( (int)percent );
        percentCombo.setSelectedIndex(index);
      }
      catch(Throwable t)
      {
        // Errors are swallowed here so that the listener below is always re-attached.
        AtDebug.debug(t);
      }
      percentCombo.addActionListener(actionListener);
    }

    /**
     * Find the index of the array percentValues for the given percent number.
     */
    int findZoomIndex(int percent)
    {
      // The fallback is the last entry. The loop looks at neighbouring pairs, so the list may be
      // sorted ascending or descending.
      int retVal = -1;
      if(percentValues != null)
        retVal = percentValues.length - 1; //by default, return the last item in the list.

      for(int i=0; percentValues != null && i < percentValues.length; i++)
      {
        int current = percentValues[i].getValue();
        int next = -1;
        if(i+1 <= percentValues.length - 1)
          next = percentValues[i+1].getValue();

        if(next > current && percent <= next && percent >= current)
        {
          // The split point rounds down, so for 50 and 75 the middle is 62: 60 picks index 0,
          // while 62 and 63 pick index 1. A tie at the middle goes to the upper neighbour.
          int middle = current + ((next-current) / 2);
          if(percent >= current && percent < middle)
          {
            // An index above retVal is clamped to the last valid entry.
            if(i > retVal) return retVal; return i;
          }
          else
          {
            if(i+1 > retVal) return retVal; return i+1;
          }
        }

        else if(next < current && percent >= next && percent <= current)
        {
          // For a descending list such as 100 then 75, the middle is 88. A value of 90 stays on
          // 100, while 88 moves to 75.
          int middle = current - ((current-next) / 2);
          if(percent <= current && percent > middle)
          {
            if(i > retVal) return retVal; return i;
          }
          else
          {
            if(i+1 > retVal) return retVal; return i+1;
          }
        }
      }

      // A percent outside every pair, such as a value beyond both ends, falls back to the last
      // entry, or to 0 when the list is empty.
      retVal = percentValues.length - 1;
      if(retVal < 0) retVal = 0;
      return retVal;
    }

    private AtImageCellWidget createButton(String command, ImageIcon icon, ActionListener listener)
    {
      AtImageCellWidget button = new AtImageCellWidget(icon);
      button.setActionCommand(command);
      button.setFocusEnabled(true);
      button.setFont(getFont());
      button.addActionListener(listener);

      return button;
    }

    void addListener(ActionListener listener)
    {
      // Adding the same listener twice has no effect. Listeners are called in the order they were
      // added.
      if(!items.contains(listener))
        items.add(listener);
    }

    void removeListener(ActionListener listener)
    {
      items.remove(listener);
    }

    protected void fireActionPerformed(ActionEvent e)
    {
      for(int i=0; i<items.size(); i++)
      {
        ActionListener action = (ActionListener) items.get(i);
        action.actionPerformed(e);
      }

    }

    void showPageInfo(int pageIndex)
    {
      String ind = String.valueOf(pageIndex + 1);
      String info = ind.concat(AtPdfViewPane.this.pageOf);
      // pageIndex is zero-based. For example, index 0 of 12 pages shows "1", then pageOf, then
      // "12".
      info = info.concat( String.valueOf(getPageCount()) );

      statusBar.setPageInfo(info);
    }

    void showPageOfTotal(int pageCount)
    {
      // This reuses whatever text the pageNo label currently shows as the current page.
      String info = AtPdfViewPane.this.pageNo.getText();
      info = info + AtPdfViewPane.this.pageOf;

      info = info.concat(String.valueOf(pageCount));
      statusBar.setPageInfo(info);
    }

    void setPrintText(String text)
    {
      printField.setText(text);
    }

    String getPrintText()
    {
      return printField.getText();
    }

    int getPageNumber()
    {
      String pageIndex = pageField.getText();
      // An empty field falls back to the resource text. Any non-numeric text makes parseInt throw
      // NumberFormatException.
      if(pageIndex == null || pageIndex.equals(""))
      {
        pageIndex = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO");
      }

      return Integer.parseInt(pageIndex);
    }

    void setPageNumber(int pageNumber)
    {
      pageField.setText(String.valueOf(pageNumber));
    }

    AtImageCellWidget getNextButton()
    {
      return next;
    }

    AtImageCellWidget getPreviousButton()
    {
      return previous;
    }

    AtImageCellWidget getGoButton()
    {
      return go;
    }

    JTextField getPageField()
    {
      return pageField;
    }

    class ZoomActionListener implements ActionListener
    {
      int selectedZoomIndex = -1;
      public ZoomActionListener()
      {
      }

      public void actionPerformed(ActionEvent e)
      {
        try
        {
          fireViewerAction(e);
        } catch (AtUserActionVetoException ex)
        {
          AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
          return;
        }

        // A vetoed action returns above, before the wait cursor is set. Every path from here on
        // must restore the default cursor.
        dialogParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

        int selectedIndex = percentCombo.getSelectedIndex();

        // The current page index is copied before the view is redrawn at the new zoom.
        pageIndex = currentPageIndex; //store the current page index.

        selectedZoomIndex = selectedIndex; //store the selected zoom index.

        float percent = percentValues[selectedZoomIndex].getValue();
        // The zoom factor is applied before the empty check, so it still changes with no pages
        // loaded. For example, 150 percent gives a factor of 1.5.
        pageView.setZoomFactor(percent / 100);

        if(pages == null || pages.length == 0)
        {
          dialogParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          return;
        }

        int pageIndex2 = getDisplayedPageIndex();
        showPageIndex(pageIndex2);

        // This brings the combo into line with the applied percent without firing this listener
        // again.
        ControlPanel.this.setZoomPercent(percent, true);
        dialogParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    public class MenuAction extends AbstractAction
    {
      ActionListener delegate;

      public MenuAction(String name, char mnemonic, String command, ImageIcon icon, ActionListener delegate)

      {
        this.delegate = delegate;
        super.putValue(AbstractAction.MNEMONIC_KEY, new Integer(mnemonic));
        super.putValue(AbstractAction.NAME, name);
        super.putValue(AbstractAction.ACTION_COMMAND_KEY, command);
        super.putValue(AbstractAction.SMALL_ICON, icon);
      }

      public void actionPerformed(ActionEvent e)
      {
        // The go-to-page and location items only move focus and select the text. Every other
        // command goes to the delegate.
        if(e.getSource() == goToPageMenuItem)
        {
          pageField.grabFocus();
          pageField.selectAll();
          return;
        }
        if(e.getSource() == locationMenuItem)
        {
          locationCombo.grabFocus();
          // Focus goes to the editor's text component, because focusing the combo alone does not
          // allow its text to be selected.
          JTextComponent textComponent = (JTextComponent) locationCombo.getEditor().getEditorComponent();
          textComponent.grabFocus();
          textComponent.selectAll();

          return;
        }

        delegate.actionPerformed(e);
      }

    }
  }

  class NavigationState implements Serializable
  {
    OutputController actions = new OutputController();

    class OutputController implements Serializable
    {
      ImageOutputSetupDialog outputSetupDialog = null;
      ImageOutputSetupDialog fallbackSetupDialog = null;

      private static final int PNG_FORMAT = 1;
      private static final int JPEG_FORMAT = 2;

      void printPages3(AtStreamPdfPage pdfPages[], boolean preview, int copies)
      {
        int jobCount = 0;

        PageFormat fullPageFormat = AtCommonUtil.getDefaultPrinterPageFormat();
        // These defaults apply when preview is false: the default printer's format, fit to page,
        // collate, and the default print service.
        boolean fitToPage = true;
        boolean collate = true;

        PrintService selectedService = PrintServiceLookup.lookupDefaultPrintService();
        if (preview)
        {
          Window dialogParent = AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.dialogParent);

          String title = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_TITLE");

          if (dialogParent instanceof Frame)
          {
            printDialog = new AtPdfPrintDialog((Frame) dialogParent, title, true);
          } else if (dialogParent instanceof Dialog)
          {
            printDialog = new AtPdfPrintDialog((Dialog) dialogParent, title, true);
          } else
          {
            printDialog = new AtPdfPrintDialog( (Frame) null, title, true);
          }

          printDialog.setCopies(copies);
          // In this dialog, the copy count is fixed by the caller and only the whole document can
          // be chosen.
          printDialog.setCopiesEnabled(false);

          printDialog.setRangeSelectionType(1);
          printDialog.setRange(getPageCount());
          printDialog.setCollate(collate);
          printDialog.setFitToPage(true);
          printDialog.setPrintAllPagesEnabled(true);
          printDialog.setRangeSelectionType(1);
          printDialog.setPrintCurrentPageEnabled(false);
          printDialog.setPrintRangeOfPagesEnabled(false);

          AtComponentUtil.centerOnContainer(dialogParent, printDialog);

          printDialog.setVisible(true);

          // Cancelling the dialog ends the call without printing.
          if (!printDialog.isOkPressed())
            return;

          fitToPage = printDialog.isFitToPage();
          collate = printDialog.isCollate();

          fullPageFormat = printDialog.getSelectedPageFormat();
          selectedService = printDialog.getSelectedPrintService();
        }

        PrinterJob printerJob = PrinterJob.getPrinterJob();

        try
        {
          // If the service cannot be set, the failure is only logged. Printing goes on with
          // whatever service the job already has.
          printerJob.setPrintService(selectedService);
        }
        catch (Throwable t)
        {
          AtDebug.debug(t);
        }

        // The printer may adjust the chosen format to what it supports. Only the validated result
        // is used for the pages.
        PageFormat validatedPageFormat = printerJob.validatePage(fullPageFormat);
        AtDebug.debug("fullPageFormat=" + fullPageFormat.getImageableX() + ", " + fullPageFormat.getImageableY() + ", " + fullPageFormat.getWidth() + ", " + fullPageFormat.getHeight());
        AtDebug.debug("validatedPageFormat=" + validatedPageFormat.getPaper().getImageableX() + validatedPageFormat.getPaper().getImageableY() + validatedPageFormat.getPaper().getWidth() + validatedPageFormat.getPaper().getHeight());

        Book book = new Book();
        for (int i = 0; pdfPages != null && i < pdfPages.length; i++)
        {
          AtStreamPdfPage pdfPage = pdfPages[i].newInstance();
          // Each page gets its own format object from getClonedPageFormat, so setting one page
          // does not touch another.
          PageFormat clonedPageFormat = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
          pdfPage.setPrinterPageFormat(clonedPageFormat);
          pdfPage.setFitToPrintableArea(fitToPage);
          book.append(pdfPage, clonedPageFormat, copies);
        }
        // The book is rebuilt according to the collate flag and the copy count.
        book = AtPdfReadUtil.createCollatedCopiesForPrint(book, collate, copies);

        try
        {
          printerJob.setPageable(book);
        }
        catch (Throwable t)
        {
          // If the book cannot be set, the user is told and nothing is printed.
          String text = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG");
          JOptionPane.showMessageDialog(dialogParent, text, AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        try
        {
          printerJob.setJobName(getDocumentName());
          printerJob.print();
        } catch (Throwable t)
        {
          JOptionPane.showMessageDialog(dialogParent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
        }

      }

      void exportPng()
      {
        if(pages == null || pages.length == 0)
        {
          return;
        } //Nothing to save.

        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CREATE_PNG_OUTPUT");
        String fileExtension = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG_EXTENSION"); //$NON-NLS-1$
        String fileDescription = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG_FILES"); //$NON-NLS-1$

        // The dialog is built once and kept, so later exports reopen it with its earlier state.
        if(outputSetupDialog == null)
        {
          Window diagParent = AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.dialogParent);
          if(diagParent != null)
          {
            if(diagParent instanceof Frame)
              outputSetupDialog = new ImageOutputSetupDialog((Frame)diagParent, title, fileExtension, fileDescription, true);
            else if(diagParent instanceof Dialog)
              outputSetupDialog = new ImageOutputSetupDialog((Dialog)diagParent, title, fileExtension, fileDescription, true);
          }
          else
            outputSetupDialog = new ImageOutputSetupDialog( (Frame) null, title, fileExtension, fileDescription, false);

          outputSetupDialog.pack();
        }

        prepareOutputDialog(outputSetupDialog);

        outputSetupDialog.setVisible(true);
        if(!outputSetupDialog.isOkPressed()) {outputSetupDialog.setVisible(false); return;}

        String fileName = outputSetupDialog.getFileName();
        int ouputMode = outputSetupDialog.getOuputMode();

        // Mode 100 saves only the displayed page. Mode 101 saves the parsed page numbers, and mode
        // 102 saves every page.
        if(ouputMode == 100)
        {
          try
          {
            AtPdfConverter.saveAsPNG(AtPdfViewPane.this.getDisplayedPage(), fileName);
          }
          catch(Throwable t){AtDebug.debug(t);}
        }

        else if(ouputMode == 101)
        {
          Vector pageNumbers = parsePageNumbers(pages);

          Vector selectedPages = new Vector();
          for(int i=0; i<pageNumbers.size(); i++)
          {
            int nextNumber = ((Integer)pageNumbers.get(i)).intValue();
            // Page numbers are 1-based. Numbers outside 1 to pages.length are skipped without any
            // message.
            if(nextNumber > pages.length) continue;
            if(nextNumber <= 0) continue;

            selectedPages.add(pages[nextNumber-1]);
          }

          String fileTitle = getBaseFileName(fileName);
          String dir = getDirectoryPath(fileName);
          String extension = getFileExtension(fileName);
          // The extension comes from the name the user typed, or from the resource default when
          // none was found.
          if(extension == null) extension = fileExtension;

          saveImages(selectedPages, dir, fileTitle, extension, PNG_FORMAT);
        }

        else if(ouputMode == 102)
        {
          Vector selectedPages = new Vector();
          for(int i=0; pages != null && i < pages.length; i++)
          {
            selectedPages.add(pages[i]);
          }

          String fileTitle = getBaseFileName(fileName);
          String dir = getDirectoryPath(fileName);
          String extension = getFileExtension(fileName);
          if(extension == null) extension = fileExtension;

          saveImages(selectedPages, dir, fileTitle, extension, PNG_FORMAT);
        }
      }

      void exportJpeg()
      {
        if(pages == null || pages.length == 0)
        {
          return;
        } //Nothing to save.

        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CREATE_JPEG_OUTPUT");
        String fileExtension = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG_EXTENSION"); //$NON-NLS-1$
        String fileDescription = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG_FILES"); //$NON-NLS-1$

        // JPEG export keeps a dialog separate from the PNG one, so each format remembers its own
        // settings.
        if(fallbackSetupDialog == null)
        {
          Window diagParent = AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.dialogParent);
          if(diagParent != null)
          {
            if(diagParent instanceof Frame)
              fallbackSetupDialog = new ImageOutputSetupDialog((Frame)diagParent, title, fileExtension, fileDescription, true);
            else if(diagParent instanceof Dialog)
              fallbackSetupDialog = new ImageOutputSetupDialog((Dialog)diagParent, title, fileExtension, fileDescription, true);
          }
          else
            fallbackSetupDialog = new ImageOutputSetupDialog( (Frame) null, title, fileExtension, fileDescription, false);

          fallbackSetupDialog.pack();
        }

        prepareOutputDialog(fallbackSetupDialog);

        fallbackSetupDialog.setVisible(true);
        if(!fallbackSetupDialog.isOkPressed()) {fallbackSetupDialog.setVisible(false); return;}

        String fileName = fallbackSetupDialog.getFileName();
        int ouputMode = fallbackSetupDialog.getOuputMode();

        if(ouputMode == 100)
        {
          try
          {
            // A quality of 1.0F is used for both the single-page and multi-page JPEG output.
            AtPdfConverter.saveAsJPEG(getDisplayedPage(), fileName, 1.0F);
          }
          catch(Throwable t){AtDebug.debug(t);}
        }

        else if(ouputMode == 101)
        {
          Vector pageNumbers = parsePageNumbers(pages);
          Vector selectedPages = new Vector();
          for(int i=0; i<pageNumbers.size(); i++)
          {
            int nextNumber = ((Integer)pageNumbers.get(i)).intValue();
            if(nextNumber > pages.length) continue;
            if(nextNumber <= 0) continue;

            selectedPages.add(pages[nextNumber-1]);
          }

          String fileTitle = getBaseFileName(fileName);
          String dir = getDirectoryPath(fileName);
          String extension = getFileExtension(fileName);
          if(extension == null) extension = fileExtension;

          saveImages(selectedPages, dir, fileTitle, extension, JPEG_FORMAT);
        }

        else if(ouputMode == 102)
        {
          Vector selectedPages = new Vector();
          for(int i=0; pages != null && i < pages.length; i++)
          {
            selectedPages.add(pages[i]);
          }

          String fileTitle = getBaseFileName(fileName);
          String dir = getDirectoryPath(fileName);
          String extension = getFileExtension(fileName);
          if(extension == null) extension = fileExtension;

          saveImages(selectedPages, dir, fileTitle, extension, JPEG_FORMAT);
        }
      }

      String getBaseFileName(String path)
      {
        try
        {
          String separator = System.getProperty("file.separator");
          int dotInd = path.lastIndexOf('.');
          // This takes the text between the last separator and the last dot, so "/tmp/out.png"
          // gives "out". With no dot, substring throws and the resource default name is used.
          return path.substring(path.lastIndexOf(separator) + 1, dotInd);
        }
        catch(Throwable t)
        {
          return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_smartjprint");
        }
      }

      String getFileExtension(String path)
      {
        try
        {
          // Everything after the last dot is returned. When there is no dot, lastIndexOf gives -1
          // and the whole path comes back.
          return path.substring(path.lastIndexOf('.') + 1);
        }
        catch(Throwable t){return null;}
      }

      String getDirectoryPath(String path)
      {
        try
        {
          // Everything before the last separator is returned, so "/tmp/out.png" gives "/tmp". With
          // no separator, substring throws and "" is returned.
          return path.substring(0, path.lastIndexOf(System.getProperty("file.separator")));
        }
        catch(Throwable t){return "";}
      }

      /**
       * The pages parameter hides the field of the same name. Only the pages passed in are
       * written.
       */
      void saveImages(Vector pages, String directoryPath, String fileNameBase, String extension, int formatCode)
      {
        AtStreamPdfPage arrPages[] = new AtStreamPdfPage[pages.size()];
        for(int i=0; pages != null && i < pages.size(); i++)
        {
          arrPages[i] = (AtStreamPdfPage) pages.get(i);
        }
        String separator = System.getProperty("file.separator");
        // A single try covers the whole loop, so the first failure stops the remaining pages and
        // is only logged.
        try
        {
          for(int i=0; arrPages != null && i < arrPages.length; i++)
          {
            // Files are numbered by position in the list, starting at 1, and not by PDF page
            // number. For example, "/tmp" and "out" with "png" give "/tmp/out1.png".
            String fullPath = directoryPath + separator + fileNameBase + (i+1) + "." + extension;
            if(formatCode == JPEG_FORMAT)
            {
              AtPdfConverter.saveAsJPEG(arrPages[i], fullPath, 1.0F);
            }
            else if(formatCode == PNG_FORMAT)
            {
              AtPdfConverter.saveAsPNG(arrPages[i], fullPath);
            }
          }
        }
        catch(Throwable t) {AtDebug.debug(t);}
      }

    }
  }
}
