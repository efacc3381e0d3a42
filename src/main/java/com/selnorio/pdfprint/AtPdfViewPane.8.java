package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This <code>JComponent</code> is able to display and print PDF file.
 */
public class AtPdfViewPane extends JPanel {
    private static final String THUMBNAILS_VISIBLE_KEY = "ThumbnailsVisible";
    
    private AtStreamPdfPage[] pages;
    
    private int rotation;
    
    // GUI
    private ControlPanel controlPanel;
    
    protected JLabel pageNo;
    
    protected ThumbnailsPanel thumbnailsView;
    
    protected Dimension size = new Dimension(780, 500);
    
    protected AtImageCellWidget print;
    protected AtImageCellWidget close;
    
    private Boolean autoSelect;
    
    private static final int BYTE_ARRAY_INPUT_TYPE = 3;

    /**
     * Source of the PDF document; which one is used depends on getInputType().
     */
    private File pdfFile;
    private URL pdfUrl;
    private byte[] pdfData;    

    private String[] extensions;
    
    /**
     * Parent for the message dialogs.
     */
    private AtPdfViewPane dialogParent;
    protected AtPdfPrintDialog printDialog;
        
    private FontMetrics fontMetrics;
    
    
    // inner classes
    class NavigationState implements Serializable {
        OutputController actions = new OutputController();
        
        class OutputController implements Serializable {
            ImageOutputSetupDialog outputSetupDialog = null;
            ImageOutputSetupDialog fallbackSetupDialog = null;
            private static final int URL_INPUT_TYPE = 2;

            
            /**
             * Saves the source PDF document to a file chosen by the user.
             * 
             * @param e the action event causing this method to be called.
             * @param parent parent component for the file save dialog.
             */
            void savePdfToFile(ActionEvent e, Component parent) {
                // Nothing is written when no document is loaded, so the user is not even asked for
                // a file.
                if (pages == null || pages.length == 0) return;
                OutputStream out = createOutputStream(parent, 
                										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER"), 
		   	        									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"));
                
                // A null stream covers both a cancelled chooser, a declined overwrite and a file
                // that could not be opened; the error dialog for the last case has already been
                // shown.
                if (out == null) return; // users canceled
                
                byte[] pdfByteArray = null;
                
                // The bytes are taken from whichever source getInputType() names, so the saved
                // file holds the document as it was loaded, not a re-encoding of the parsed pages.
                if (getInputType() == URL_INPUT_TYPE) {
                    try {
                        // The URL is opened and read again in full here; nothing from the first
                        // load is reused.
                        InputStream in = pdfUrl.openStream();
                        ByteArrayOutputStream tempByteArrOutStr = new ByteArrayOutputStream();
                        byte[] b = new byte[40 * 1024];
                        int len = 0; 
                        while ((len = in.read(b)) != -1) {
                            tempByteArrOutStr.write(b, 0, len);
                        } 

                        in.close();
                        tempByteArrOutStr.close(); 
                        pdfByteArray = tempByteArrOutStr.toByteArray();
                    } catch (Throwable t) {
                        AtDebug.debug(t);
                    }
                } else if (getInputType() == 1) {
                    try {
                    	FileInputStream in = new FileInputStream(pdfFile);
                        ByteArrayOutputStream tempByteArrOutStr = new ByteArrayOutputStream();
                        byte[] b = new byte[40 * 1024];
                        int len = 0;

                        while ((len = in.read(b)) != -1) {
                            tempByteArrOutStr.write(b, 0, len);
                        } 

                        in.close();
                        tempByteArrOutStr.close(); 
                        pdfByteArray = tempByteArrOutStr.toByteArray();
                    } catch (Throwable t) {
                        AtDebug.debug(t);
                    }
                } else if (getInputType() == BYTE_ARRAY_INPUT_TYPE) {
                    // A byte-array document is written straight from the held array with no copy.
                    pdfByteArray = pdfData;
                } else {
                    throw new RuntimeException("Unknown PDF input type " + getInputType());
                }
                
                try {
                    out.write(pdfByteArray, 0, pdfByteArray.length);
                    out.close();
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
                AtDebug.debug("PDF document is produced for viewing.");
            }
            
            /**
             * Goes to the page by taking into account the page number entered by
             * the user in the control panel. If the page number is out of bounds
             * it will be corrected to the nearest valid value.
             * 
             * @param e the action event causing this method to be called.
             */
            void gotoPage(ActionEvent e) {
                if (pages == null || pages.length == 0) return;
                // The control panel shows 1-based page numbers, while showPageIndex takes a
                // 0-based index.
                int pageIndex = controlPanel.getPageNumber() - 1;
                AtDebug.debug("page index to show: " + pageIndex + ", pages.length=" + pages.length);
                // Out-of-range entries are clamped rather than rejected; with 10 pages, an entry
                // of 12 shows index 9 and an entry of 0 shows index 0.
                if (pageIndex >= pages.length) {
                    pageIndex = pages.length - 1;
                    controlPanel.setPageNumber(pageIndex);  
                } else if (pageIndex < 0) {
                    pageIndex = 0;  
                }
                showPageIndex(pageIndex);
                
                // check to see if pageNumber is in selected thumbnail
                thumbnailsView.selectThumbnail(getDisplayedPageIndex());
            }
            
            /**
             * Returns null when the text contains a letter (after telling the user), and otherwise
             * a Vector of Integer page numbers in entry order, duplicates kept.
             */
            Vector parsePageNumbers(AtStreamPdfPage[] pages) {
                // check illegal chars for pageNumber
                String strToParse = controlPanel.getPrintText();
                
                // The letter check uses getPrintText(), while the numbers below come from
                // getPageRangeText().
                if (containsLetter(strToParse)) {
                    JOptionPane.showMessageDialog(dialogParent,
	                                    AtCommonResource.MESSAGE_RESOURCE.getText("STRING_HAS_ILLEGAL_CHARS"),
	                                    AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                
                // parsing text to get range
                strToParse = getPageRangeText();
                Vector pageNumbersVector = new Vector();
                
                // Only commas separate entries; each entry is either a range handled by
                // expandRange or a single number for Integer.parseInt.
                StringTokenizer st = new StringTokenizer(strToParse, ",");
                
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (isRange(token)) {
                        pageNumbersVector.addAll (expandRange(token));
                    }
                    else {
                        Integer iItem = new Integer(Integer.parseInt(token));
                        pageNumbersVector.add (iItem);
                    }
                }
                
                // remove those out of range items
                Vector filteredPrintPageVector = pageNumbersVector;
                int pageStart = 1;
                int pageEnd = pages.length;
                Vector v = new Vector();
                Integer number = null;
                for (int index = 0; index < filteredPrintPageVector.size(); ++index) {
                    number = (Integer)filteredPrintPageVector.get(index);
                    if (!(number.intValue() < pageStart || number.intValue() > pageEnd)) {
                        v.add(number);
                    }
                }
                return v;
            }
            
            /**
             * Prints the given pages by taking into account the print range, copies
             * and the collate flag chosen by the user in the print dialog.
             * 
             * @param pages the pages to print from.
             */
            void printPages2(AtStreamPdfPage[] pages) {
                // The guard tests the pane's pages field, while the pages below are indexed
                // through the parameter.
                if (AtPdfViewPane.this.pages == null) {
                    AtDebug.debug("null pages can not be printed.");
                    return; // no pages to print
                }
               
                // A cancelled print dialog ends the call before any job is created.
                if (!showPrintDialog()) return;
                
                int[] pagesToPrint = null;
                // The current page is passed 1-based so the dialog's range can refer to the
                // displayed page; the returned numbers are 1-based too.
                pagesToPrint = printDialog.getRange(getPageCount(), getDisplayedPageIndex() + 1);
                
                if (pagesToPrint == null) {
                    AtDebug.debug("No pages to print....return.");
                    return;
                }
                
                for (int i = 0; pagesToPrint != null && i < pagesToPrint.length; i++) {
                    AtDebug.debug("print page: " + pagesToPrint[i]);
                }
                
                boolean fitToPrintableArea = printDialog.isFitToPage();
                PageFormat paneSuppliedPageFormatShowingCorrectOrientation = printDialog.getSelectedPageFormat();
                PrintService selectedPrintService = printDialog.getSelectedPrintService();
                
                PrinterJob job = PrinterJob.getPrinterJob();
                
                // If the chosen service cannot be set, the failure is only logged and the job
                // keeps the service PrinterJob picked by default.
                try {
                    job.setPrintService(selectedPrintService);
                } catch (Throwable t) {
                    AtDebug.debug(t);
                }
                
                // validatePage fits the dialog's page format to the job's printer, and every page
                // below is laid out with this validated format.
                PageFormat validatedPageFormat = job.validatePage(paneSuppliedPageFormatShowingCorrectOrientation);
                AtDebug.debug("fullPageFormat=" + paneSuppliedPageFormatShowingCorrectOrientation.getImageableX() + ", "
                                + paneSuppliedPageFormatShowingCorrectOrientation.getImageableY() + ", "
                                + paneSuppliedPageFormatShowingCorrectOrientation.getWidth() + ", "
                                + paneSuppliedPageFormatShowingCorrectOrientation.getHeight());
                
                AtDebug.debug("validatedPageFormat=" + validatedPageFormat.getPaper().getImageableX() + validatedPageFormat.getPaper().getImageableY()
                                + validatedPageFormat.getPaper().getWidth() + validatedPageFormat.getPaper().getHeight());    
                
                Book book = new Book();
                for (int i = 0; i < pagesToPrint.length; i++) {    
                    // Zoom is forced to 1.0 on the instance from newInstance(), so the page in the
                    // array keeps its viewing zoom and the print is not scaled by it.
                    AtStreamPdfPage pageForPrinting = pages[pagesToPrint[i] - 1].newInstance();
                    pageForPrinting.getMediaBoxInfo().setZoom(1.0f);
                    
                    // Each page gets its own clone, so no two entries in the Book share one
                    // PageFormat object.
                    PageFormat pageFormat2Set = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
                    pageForPrinting.setPrinterPageFormat(pageFormat2Set);
                    pageForPrinting.setFitToPrintableArea(fitToPrintableArea);
                    book.append(pageForPrinting, pageFormat2Set);
                }
                
                // Copies and collation are expanded into the Book itself rather than set on the
                // PrinterJob.
                Book printJobBook = AtPdfReadUtil.createCollatedCopiesForPrint(book, 
                														printDialog.isCollate(), 
                														printDialog.getCopies());
                
                try {
                    // A Pageable the job rejects is reported to the user and the job is dropped
                    // before print() is called.
                    job.setPageable(printJobBook);
                } catch (Throwable t) {
                JOptionPane.showMessageDialog(dialogParent,
		                                    AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_SERVICE_SET_ERR_MSG"),
		                                    AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                try {
                    job.setJobName(printDialog.getPrintJobName());
                    
                    job.print();
                } catch (Throwable t) {
                    // Print failures reach the user only as the exception's message text.
                    JOptionPane.showMessageDialog(dialogParent,
	                                    t.getMessage(),
	                                    AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            
            OutputStream createOutputStream(Component parent, String filter, String filterDesc) {
                File file = promptForPdfFile();
                
                // A null file means the user closed the chooser; callers treat the null stream as
                // a cancel.
                if (file == null) return null;
                
                String fileFullPathAndName = file.toString();
                  
                // The first configured extension is appended when the path lacks it; with
                // extensions[0] "pdf", "report" becomes "report.pdf".
                if (fileFullPathAndName != null
                   && fileFullPathAndName.lastIndexOf("." + extensions[0]) < 0) {
                    fileFullPathAndName = fileFullPathAndName + "." + extensions[0];
                }

                file = new File(fileFullPathAndName);
                String AFILENAME = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
                String ISALREADYEXISTING = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
                String OVERWRITE = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
                String CONFIRM = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");
                
                if (file.exists()) {
                    // Any answer but Yes, including closing the dialog, leaves the existing file
                    // untouched and returns null.
                    if (JOptionPane.showConfirmDialog(parent, 
                                    AFILENAME + " " + "\"" + file.getAbsolutePath() + "\"" + " "
                                     + ISALREADYEXISTING + "\n\n" + OVERWRITE, 
                                    CONFIRM, 
                                    JOptionPane.YES_NO_OPTION, 
                                    JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                        return null;
                    }
                }
                        
               String COULDNOTSAVEINTO = AtCommonResource.MESSAGE_RESOURCE.getText("COULD_NOT_SAVE_INTO");
               String ENTERAVALIDFILENAME = AtCommonResource.MESSAGE_RESOURCE.getText("ENTER_A_VALID_FILENAME");
               String FILECREATIONERROR = AtCommonResource.MESSAGE_RESOURCE.getText("FILE_CREATION_ERROR");
                    
                PrintStream out = null;
                FileOutputStream fileOutputStream = null;
                
                // The returned PrintStream owns the FileOutputStream; the caller must close it.
                try {
                    fileOutputStream = new FileOutputStream(file);
                    out = new PrintStream(fileOutputStream);
                    return out;
                } catch (Throwable t) {
                    String errorMsg = t.getMessage();
                    JOptionPane.showMessageDialog(parent,
	                                    		  COULDNOTSAVEINTO + " \"" 
	                                    		  + file.getAbsoluteFile() + "\"." + "\n\n" + errorMsg 
	                                    		  + "\n\n" + ENTERAVALIDFILENAME + "\n\n",
	                                    		  FILECREATIONERROR, JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
        } // outputController

    }
    
    
    /**
     * The chooser uses the pane's extensions array, so that field must be set before an instance
     * is created.
     */
    private class PdfFileChooser extends AtFileChooser {
    	
    	public PdfFileChooser(File defaultDir) {
    		super(defaultDir, 
	        		AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
	        		AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
	        		AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
	                AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
            		extensions,
            		AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
	                false);
			}
    	
    	public JFileChooser getFileChooser() {
    		return fileChooser;
    	}
    	
    }
    
    
    
    class TocToolTipListener extends MouseMotionAdapter {
        public void mouseMoved(MouseEvent e) {
            JTree treeNode = (JTree)e.getSource();
            TreePath p = treeNode.getPathForLocation(e.getX(), e.getY());
            
            // Moving over empty tree space leaves the last tooltip in place.
            if (p == null) return;
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.getLastPathComponent();

            if (node == null) return;
            
            // Every tree node is expected to hold an AtPdfTOCNodeData; any other user object makes
            // this cast throw.
            AtPdfTOCNodeData nodeObject = (AtPdfTOCNodeData)node.getUserObject();
            
            if (nodeObject != null) {
                treeNode.setToolTipText(nodeObject.getTitle());
            }
        }
    }

    
    class BookmarkSelectionListener implements TreeSelectionListener {
        DefaultMutableTreeNode previousNode;
        
        public void valueChanged(TreeSelectionEvent e) {
            JTree tree = (JTree)e.getSource();
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            
            // if this node is root, then folder instead of leave is clicked.
            // we can not reset the tree.setSelection root since newSelection will be called
            // again. Instead, we select previous selected.
            TreeNode root = (TreeNode)tree.getModel().getRoot();
            // Selecting the root puts back the previous leaf's selection, which fires valueChanged
            // again for that leaf; a root click before any leaf was chosen does nothing.
            if (root == currentNode) {
                if (previousNode != null) {
	                int oldSelectedRow = tree.getRowForPath(new TreePath(previousNode.getPath()));

	                AtDebug.debug("clicked on root...select old selected row=" + oldSelectedRow);
	                // A negative row means the previous node is hidden under a collapsed parent,
	                // so the selection is left alone.
	                if (oldSelectedRow >= 0)
	                tree.setSelectionInterval(oldSelectedRow, oldSelectedRow);
                }
                return;
            }

            AtPdfTOCNodeData tocNodeData = null;
            if (currentNode != null) {
                tocNodeData = (AtPdfTOCNodeData)currentNode.getUserObject();
            }
            
            if (tocNodeData != null) {
                // A listener can veto the bookmark by throwing AtUserActionVetoException; the page
                // is not changed then and previousNode keeps its old value.
                try {
                    ActionEvent event = new ActionEvent(tocNodeData, ActionEvent.ACTION_PERFORMED, "bookmarkSelection");
                    fireViewerAction(event);
                } catch (AtUserActionVetoException ex) {
                    AtDebug.debug("User action is vetowed by: " + ex.getClass().getName());
                    return;
                }
            }
                    
            // hold mouse here by setting busy cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (currentNode == null || currentNode == root) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            } 
                
            // previousNode is updated only for a non-root node that was not vetoed, so a later
            // root click goes back to it.
            previousNode = currentNode;
                    
            // show the page of the bookmark, if it has a page number
            String pageNoStr = tocNodeData.getPageNo();    
            int selectPageIndex; 
            // TOC page numbers are 1-based text; "5" selects index 4, and a bookmark with no page
            // number changes nothing.
            if (pageNoStr != null && pageNoStr.length() > 0) {
                // get page number
                selectPageIndex = Integer.parseInt(pageNoStr);
                selectPageIndex--;
            } else {
                AtDebug.debug("This bookmark do not have pageNumber to display");
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            
            // The page is changed only when it differs from the displayed one and the index is not
            // negative, so a page number of "0" is ignored.
            if (getDisplayedPageIndex() != selectPageIndex && selectPageIndex >= 0) {
                showPageIndex(selectPageIndex);
                thumbnailsView.selectThumbnail(selectPageIndex);
            }

            // return mouse here by setting default cursor.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
