package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.ThumbnailData;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class AtPdfViewPane extends JPanel {

    private AtPdfStreamPrinter streamPrinter;

    /** This is where the entire contents of the PDF file get stored */
	private AtStreamPdfPage[] pages;
    private int               pageIndex;
	
    /** The control panel with the location and page range fields. */
    private ControlPanel controlPanel;
	private NavigationState exporter = new NavigationState();

	/** Used for displaying thumbnails */
    protected ThumbnailsPanel thumbnailsView;

    /** The JComboBox for showing the current URL or file path */
    protected LocationComboBox locationCombo;

	/** Used for storing references to menu items so they can be retrieved by action. */
	private Hashtable preferences;
    
	/** The pane used to display the current page */
	  protected PageView pageView;
		
	/** The split pane used for showing the thumbnail pane */
	protected JSplitPane splitPane;
			
    protected StatusBarControl statusBar;
	
	/** Used for storing references to buttons so they can be retrieved by action. */
    private Hashtable buttonsByCommand;
    
    private Cursor waitCursor;

    private static final int BYTE_ARRAY_INPUT_TYPE = 3;
    
    private File pdfFile;
        
    private String currentLocation;

    private AtPdfViewPane dialogParent;
    
    protected AtPdfPrintDialog printDialog;
        
    /** Determines at what X axis position to place the thumbnail pane */
    protected int thumbnailX;
    
    /** Determines at what Y axis position to place the thumbnail pane */
    protected int thumbnailY;
    
    /** The space between each thumbnail in the thumbnail pane. */
    protected int thumbnailMargin;
    
    /** The width of each thumbnail. */
    protected int thumbnailWidth;
    
    /** The height of each thumbnail. */
    protected int thumbnailHeight;
    
    /** The font to use for the page numbers under the thumbnails. */
    protected Font thumbnailPageNoFont;
    
    /** The background color for the selected thumbnail in the thumbnail pane. */
    protected Color thumbnailSelectionBackground;
      
     
    public void fitPageToViewWidth() {
        if(pages==null || pages.length==0) {
            return;
        }
        
        float viewWidth = splitPane.getRightComponent().getSize().width;
        
        // Leave a 20-pixel margin on each side.
        float onePct = (float)((viewWidth - (2*20)) / pageView.getPage().getSize().width);

        pageView.setZoomFactor(onePct);

        if(pages!=null && pages.length!=0) {
            int pageIndex = getDisplayedPageIndex();
            show(pageIndex);
            thumbnailsView.selectThumbnail(pageIndex);
   }
    }

    protected void fitPageToViewHeight(ActionEvent event) {
        fitPageToViewHeight();
    }
    
    public void fitPageToViewHeight() {
        if(pages==null || pages.length==0) {
            return;
        }

        float viewHeight = (float)splitPane.getRightComponent().getSize().height;
        // Leave a 20-pixel margin on each side.
        float onePct = (float)((viewHeight - (2*20)) / pageView.getPage().getSize().height);

        pageView.setZoomFactor(onePct);
        
            if(pages!=null && pages.length!=0) {
                int pageIndex = getDisplayedPageIndex();
                show(pageIndex);
                thumbnailsView.selectThumbnail(pageIndex);
    }
    }


    protected void fitToPage(ActionEvent event) {
        fitToPage();
    }
    
    public void fitToPage() {
        if(pageView.getSize().width > pageView.getSize().height) {
            fitPageToViewWidth();
        }
        else {
            fitPageToViewHeight();
        }
    }

    /**
     * Return a vector of integers that represent the page indexes selected by the user.
     * @return The chosen page numbers.
     */
    public final Vector getSelectedPagesForSaveAs() {
        return(exporter.actions.parsePageNumbers(pages));
    }

    /**
     * Returns the page range chosen in the print dialog, or null if no print dialog was shown.
     * @return The chosen page numbers.
     */
    public int[] getSelectedPagesForPrint() {
        int[] range = null;
        if(printDialog==null) {
            return(null);
        }
        range = printDialog.getRange(getPageCount(), getDisplayedPageIndex() + 1);
        return(range);
    }

 
 
    /** Return true if a letter is found. */
    private boolean containsLetter(String text) {
    	for(int i=0; i<text.length(); i++) {
    		if(Character.isLetter(text.charAt(i))==true) {
    			return(true);
    		}
    	}
    	return(false);
    }
    
    //
    // Returns the trimmed page range value (i.e., strips out all space chars from it).
    private String getPageRangeText() {
    	String value = controlPanel.getPrintText();
    	StringBuffer buffer = new StringBuffer();
    	char tempChar = '\u0000';
    	
    	for(int i=0; i<value.length(); i++ ) {
    		tempChar = value.charAt(i);
    		if(tempChar==' ') {
    			continue;
    		}
    		buffer.append(tempChar);
    	}
    	
    	value = buffer.toString();
    	return(value);	
    }
    
    // Checks the syntax of the page range input string and displays an error message if the syntax is invalid
    //
    private boolean isRangeSyntaxValid() {
    	String textContent = getPageRangeText();
    	if((textContent.indexOf(",,") > -1) || (textContent.indexOf("--") > -1)) {
    		JOptionPane.showMessageDialog(this, AtCommonResource.MESSAGE_RESOURCE.getText("RANGE_FORMAT_ERROR_MSG"), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
    		return(false); 	
    	 }
    	return(true);
    }
    
    private boolean isRange(String subRange) {
    	StringTokenizer tokenizer = new StringTokenizer(subRange, "-");
    	int tokenCount = tokenizer.countTokens();
    	if(tokenCount>=2) {
    		return(true);
    	}
    	return(false);
    }
    
    private Vector expandRange(String subRange) {
    	StringTokenizer tokenizer = new StringTokenizer(subRange, "-");
    	String lowerText = tokenizer.nextToken();
    	String upperText = tokenizer.nextToken();
    	
    	int lowerBound = Integer.parseInt(lowerText);
    	int upperBound = Integer.parseInt(upperText);
    	
    	Vector v = new Vector();
    	
    	for(int i=lowerBound; i<=upperBound; i++) {
    		v.add(new Integer(i));
    	}
    	
    	return(v);
    }
    
   

	protected void printActionPerformed(ActionEvent event) {
        if(pages==null || pages.length==0) {
            return;
        }
        if(pages!=null) {
        exporter.actions.printDocument(pages);    
    }       
    }
         
    
    
    /**
     * Displays a dialog that lets the user add/modify/delete the items
     * in the remembered URL list.
     */
    protected void editUrlList(ActionEvent event) {
        ComboBoxModel model = locationCombo.getModel();
        String[] urls = new String[model.getSize()];
        for(int i=0; i<urls.length; i++) {
            urls[i] = (String)model.getElementAt(i);
        }

        String title = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_LIST_EDIT_TITLE");
        Window window = AtComponentUtil.getWindowForComponent(this);
        AtURLEditDialog urleditor_dlg = null;
        if(window!=null) {
            if(window instanceof Frame) {
                urleditor_dlg = new AtURLEditDialog(urls, (Frame)window, title, true);
            }
            else if(window instanceof Dialog) {
                urleditor_dlg = new AtURLEditDialog(urls, (Dialog)window, title, true);
            }
        }
        else {
            urleditor_dlg = new AtURLEditDialog(urls, (Frame)null, title, false);
        }
        
        urleditor_dlg.setSize(new Dimension(500, 300));
        centerOnParent(urleditor_dlg);
        urleditor_dlg.setVisible(true);
        if(urleditor_dlg.isCancelled()==true) {
            // destroy the dialog and return
            urleditor_dlg.dispose();
            return;
        }
        
        // apply the new entries to the DefaultComboBoxModel model
        if(model instanceof DefaultComboBoxModel) {
            Object origComboSelection = model.getSelectedItem();
            DefaultComboBoxModel dcbm = (DefaultComboBoxModel)model;

            // populate the URL bar URL list from the editor
            dcbm.removeAllElements();
            for(int i=0; i<urleditor_dlg.getItemCount(); i++) {
                dcbm.addElement((String)urleditor_dlg.getItemAt(i));
            }
            locationCombo.setSelectedItem(origComboSelection);
            locationCombo.revalidate();
            urleditor_dlg.dispose();
        }
    }
    
    /**
     * Asks the user for a local PDF file.
     * If a file is selected, it's opened in the PDF viewer. 
     */
    protected void openPdfFileActionPerformed(ActionEvent event) {
        currentLocation = ((JTextField)locationCombo.getEditor().getEditorComponent()).getText();
        File file = promptForPdfFile();
        if(file==null) {
            return;
        }

        URL url = null;
        try {
            url = file.toURL();
        }
        catch(Throwable t) {
            AtDebug.debug(t);
            JOptionPane.showMessageDialog(this, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
            locationCombo.setSelectedItem(currentLocation);
            return;
        }

        ((JTextField)locationCombo.getEditor().getEditorComponent()).setText(url.toString());
        urlOpenActionPerformed(event);
    }
    
    protected void urlOpenActionPerformed(ActionEvent event) {
    	currentLocation = ((JTextField)locationCombo.getEditor().getEditorComponent()).getText();

        String urlText = controlPanel.getLocationText();
        URL url = null;
        try {
            url = new URL(urlText);
        }
        catch(Throwable t) {
            JOptionPane.showMessageDialog(this, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
            locationCombo.setSelectedItem(currentLocation);
            return;
        }
        
        showPdf(url);
    }

    protected void pdfSaveActionPerformed(ActionEvent event) {
           exporter.actions.savePdfToFile(event, dialogParent);    
    }

    
    protected void savePagesAsPNGActionPerformed(ActionEvent event) {
        exporter.actions.exportPng();
    }

    /**
     * Saves selected pages to a series of JPEG files.
     */
    protected void savePagesAsJPEGActionPerformed(ActionEvent event) {
        exporter.actions.exportJpeg();
    }
    
    
    private void centerOnParent(Component component) {
        if(dialogParent==null) {
            return;
        }
        
        Point parentPosition = dialogParent.getLocationOnScreen();
        Dimension parentSize = dialogParent.getSize();

        Rectangle bounds = new Rectangle(parentPosition.x, parentPosition.y, parentSize.width, parentSize.height);
        
        int xpos = bounds.getLocation().x +  ((int)(bounds.getWidth()/2.d) - (component.getSize().width/2));
        int ypos = bounds.getLocation().y +  ((int)(bounds.getHeight()/2.d) - (component.getSize().height/2));

        if(xpos < 0) xpos = 10;
        if(ypos < 0) ypos = 10;

        component.setLocation(xpos, ypos);
    }
    
     /**
      * Controls visibility of the button and menu item associated with the given PDF view action name.
      */
      public void setPreviewButtonVisible(String actionName, boolean visible) {
          AtImageCellWidget viewButton = (AtImageCellWidget)(buttonsByCommand.get(actionName));
          if(viewButton!=null) {
              viewButton.setVisible(visible);
              controlPanel.revalidate();
          }
          JMenuItem item = (JMenuItem)(preferences.get(actionName));      
          if(item!=null) {
              item.setVisible(visible);
          }
      }
     
      /**
       * Enables or disables the associated PDF preview button.
       * See {@link #setPreviewButtonVisible(String, boolean)} for button action names (or commands).
       */
      public void setPreviewButtonEnabled(String actionName, boolean enabled) {
          AtImageCellWidget viewButton = (AtImageCellWidget)(buttonsByCommand.get(actionName));
          if(viewButton!=null) {
              viewButton.setEnabled(enabled);
              controlPanel.revalidate();
          }
          JMenuItem item = (JMenuItem)(preferences.get(actionName));      
          if(item!=null) {
              item.setEnabled(enabled);
          }
      }
      
      public void setPreviewButtonTooltipText(String actionName, String tooltipText) {
          AtImageCellWidget viewButton = (AtImageCellWidget)(buttonsByCommand.get(actionName));
          if(viewButton!=null) {
              viewButton.setToolTipText(tooltipText);
          }
          JMenuItem item = (JMenuItem)(preferences.get(actionName));      
          if(item!=null) {
              item.setToolTipText(tooltipText);
          }
      }
      
      public void setPreviewButtonImage(String actionName, ImageIcon image) {
          AtImageCellWidget viewButton = (AtImageCellWidget)(buttonsByCommand.get(actionName));
          if(viewButton!=null) {
              viewButton.setIcon(image);
              viewButton.repaint();
          }
          JMenuItem item = (JMenuItem)(preferences.get(actionName));      
          if(item!=null) {
              item.setIcon(image);
          }
      }
      
    /*
     * Prints the currently displayed page.
     */
     public void printCurrentPage(boolean bPrintAll) {
    	 printPageIndex(bPrintAll, getDisplayedPageIndex(), 1);
     }
     
     public void printPageIndex(boolean bPrintAll, int n, int nCopiesOfEachPage) {
        if(bPrintAll) {
        	AtStreamPdfPage[] displayedPages = new AtStreamPdfPage[1];
        	displayedPages[0] = getDisplayedPage();
        	printPages(displayedPages, false, nCopiesOfEachPage);
        }
         else
        	printPageIndex(n, nCopiesOfEachPage);
     }
     
     public void printPages(AtStreamPdfPage[] pages, boolean bAutomatic, int nCopies) {
    	 exporter.actions.printPageList(pages, bAutomatic, nCopies);
    }
     
     /*
      * Print the displayed page. The number of copies to print is 1.
      */
     public void printCurrentPage() {
    	 printCurrentPage(1);
     }
     
     /*
      * Print the displayed page. The number of copies to print is nCopies.
      */
     public void printCurrentPage(int nCopies) {
    	printPageIndex(getDisplayedPageIndex(), nCopies);
     }                

     /*
      * Print the specified page. The number of copies to print is nCopies.
      */
     public void printPageIndex(int pageIndex, int nCopies) {
    	PageFormat pageFormat = getDefaultPrinterPageFormat();
    	printPageIndex(pageFormat, pageIndex, nCopies);
		}

     /*
      *	Print the specified page with the specified page format. The number of copies to print is nCopies.
      */
    
     public void printPageIndex(PageFormat pageFormat, int pageIndex, int nCopies) {
        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
         
		printPageIndex(printService,pageFormat, pageIndex, nCopies);
}
     
     /*
      *	Print the specified page with the specified page format. The number of copies to print is nCopies.
      *	The specified print service is used.
      */
     
     public void printPageIndex(PrintService printService, PageFormat pageFormat, int pageIndex, int nCopies) {
    	PrinterJob printerJob = PrinterJob.getPrinterJob();
    	try {
	    	Book book = new Book();
			pageFormat = printerJob.validatePage(pageFormat);
	    	AtStreamPdfPage page = getPageAt(pageIndex);
	    	AtStreamPdfPage clonedPage = page.newInstance();
	    		clonedPage.getMediaBoxInfo().setZoom(1.0f);
	        PageFormat clonedPageFormat = AtComponentUtil.getClonedPageFormat(pageFormat);
	        clonedPage.setPrinterPageFormat(clonedPageFormat);
	        clonedPage.setFitToPrintableArea(true);
	    	book.append(clonedPage, clonedPageFormat, nCopies);
         
	        printerJob.setPrintService (printService);
	    	printerJob.setPageable(book);
            printerJob.setJobName(getDocumentName());
	    	printerJob.print();
	    	AtDebug.debug("printPageIndex() printed to: " + printService.getName());
    	}
    	catch(Throwable e) {
    		AtDebug.debug(e);
    	}
     }
     
     public void printPages(AtStreamPdfPage[] pagesToPrint) {
        printPages(pagesToPrint, 1);
     }

     public void printPages(AtStreamPdfPage[] pagesToPrint, int nCopies) {
        PageFormat pageFormat = getDefaultPrinterPageFormat();
        printPages(pagesToPrint, pageFormat, nCopies);
     }                         

    
     public void printPages(AtStreamPdfPage[] pagesToPrint, PageFormat pageFormat, int nCopies) {
        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
         
        printPages(pagesToPrint,printService, pageFormat, nCopies);
}
     
     public void printPages(AtStreamPdfPage[] pagesToPrint,  PrintService printService, PageFormat pageFormat, int nCopies) {

         PrinterJob printerJob = PrinterJob.getPrinterJob();
    	try {
	    	Book book = new Book();
		    pageFormat = printerJob.validatePage(pageFormat);
	        for (int pageIndex = 0; pagesToPrint != null && pageIndex<pagesToPrint.length; pageIndex++) {
	        	AtStreamPdfPage page = pagesToPrint[pageIndex];
	            AtStreamPdfPage clonedPage = page.newInstance();
	    		clonedPage.getMediaBoxInfo().setZoom(1.0f);

	    		PageFormat clonedPageFormat = AtComponentUtil.getClonedPageFormat(pageFormat);
		        clonedPage.setPrinterPageFormat(clonedPageFormat);
		        clonedPage.setFitToPrintableArea(true);
		        book.append(clonedPage, clonedPageFormat, nCopies);
	        }
	        printerJob.setPrintService (printService);
	    	printerJob.setJobName(getDocumentName());
	        printerJob.setPageable(book);
	    	printerJob.print();
	    	AtDebug.debug("printPageIndex() printed to: " + printService.getName());
    	}
    	catch(Throwable e) {
    		AtDebug.debug(e);
    	}
     }

     public PageFormat getDefaultPrinterPageFormat() {
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(612,792);
        paper.setImageableArea(0,0,paper.getWidth(),paper.getHeight());
        pageFormat.setPaper(paper);
        return pageFormat;
    }

	 public boolean showPrintDialog() {
		 Window parentWindow = AtComponentUtil.getWindowForComponent(dialogParent);

		 String title = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_DIALOG_TITLE");
		
		 if(parentWindow instanceof Frame)
		 		printDialog = new AtPdfPrintDialog((Frame)parentWindow,title,true);
		 else if(parentWindow instanceof Dialog)
			printDialog = new AtPdfPrintDialog((Dialog)parentWindow,title,true);
		 else
			printDialog = new AtPdfPrintDialog((Frame)null,title,true);
		 
		printDialog.setCopies(1);
		printDialog.setRangeSelectionType(1);
		printDialog.setRange(getPageCount());
        
        AtComponentUtil.centerOnContainer(parentWindow, printDialog);
        
        printDialog.setVisible(true);

        return printDialog.isOkPressed();
	 }
    
     /**
     * Turn the status bar on and off.
     */
    public void setStatusBarVisible(boolean visible) {
        statusBar.statusPane.setVisible(visible);
        statusBar.statusPane.invalidate();
    }
    
    /**
	 * Return an array of KeyValueObjects used to provide zoom percentage entries.
	 */
	protected KeyValueObject[] createZoomComboValueList() {
		return (new KeyValueObject[] {
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("500%"), 500),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("475%"), 475),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("450%"), 450),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("425%"), 425),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("400%"), 400),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("375%"), 375),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("350%"), 350),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("325%"), 325),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("300%"), 300),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("275%"), 275),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("250%"), 250),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("225%"), 225),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("200%"), 200),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("175%"), 175),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("150%"), 150),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("125%"), 125),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("100%"), 100),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("75%"), 75),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("50%"), 50),
            new KeyValueObject(AtCommonResource.MESSAGE_RESOURCE.getText("25%"), 25),
         });
	}
	
	/**
	 * Returns the default selected item (percent value) for the zoom combo box control.
	 * This method simply iterates thru the list of percentage values and returns the one
	 * that is closes in value to a number such as 100 (100%).
	 *
	 * @param data
	 *  The array of percentage values (the values themselves are NOT used
	 *  for anthing more than a relative comparison with other values).
	 * @return
	 *  Returns the percentage value that is closest to a number such as 100 (100%).
	 */
	public KeyValueObject getDefaultPercentComboSelectionIndex(KeyValueObject[] data) {
		KeyValueObject selectedItem = null;
		int origValue = 100;
		int selectedItemDiff = 0;
		int dataItemDiff = 0;
		
		for(int i=0; data!=null && i<data.length; i++) {
			KeyValueObject item = (KeyValueObject)(data[i]);
			if(item != null) {
				int itemVal = item.getValue();
				int selectedVal = -1;
				if(selectedItem != null) {
					selectedVal = selectedItem.getValue();			
				}
				
				selectedItemDiff = Math.abs(origValue-itemVal);
				dataItemDiff = -1;
				if(selectedItem != null) {
					dataItemDiff = Math.abs(origValue-selectedVal);
				}
				
				if(selectedItem == null) {
					selectedItem = item;
				}
				else if(selectedItemDiff < dataItemDiff) {
					selectedItem = item;
				}
			}
		}
		AtDebug.debug("Default selected item: "+selectedItem);
		
		return(selectedItem);
	}

    /**
     * Determines at what X axis position to place the thumbnail pane
     */
    public void setThumbnailsX(int x) {
        this.thumbnailX = x;
    }
    
    /**
    * @see #setThumbnailsX(int)
    */
    public int getThumbnailsX() {
        return(this.thumbnailX);
    }
/**
 * Determines at what Y axis position to place the thumbnail pane
 */
    public void setThumbnailsY(int y) {
        this.thumbnailY = y;
    }
    
    /**
    * @see #setThumbnailsY(int)
    */
    public int getThumbnailsY() {
        return(this.thumbnailY);
    }

    /**
     * The space between each thumbnail in the thumbnail pane.
     */
    public void setThumbnailsMargin(int margin) {
        this.thumbnailMargin = margin;
    }
    
    /**
    * @see #setThumbnailsMargin(int)
    */
    public int getThumbnailsMargin() {
        return(this.thumbnailMargin);
    }
    
    /**
     * The width of each thumbnail.
     */
    public void setThumbnailWidth(int width) {
        this.thumbnailWidth = width;
    }
    
    /**
    * @see #setThumbnailWidth(int)
    */
    public int getThumbnailWidth() {
        return(this.thumbnailWidth);
    }
    
    /**
     * The height of each thumbnail.
     */
    public void setThumbnailHeight(int height) {
        this.thumbnailHeight = height;
    }
    
    /**
    * @see #setThumbnailHeight(int)
    */
    public int getThumbnailHeight() {
        return(this.thumbnailHeight);
    }
    
    /**
     * The font to use for the page numbers under the thumbnails.
     */
    public void setThumbnailPageNumberFont(Font font) {
        this.thumbnailPageNoFont = font;
    }
    
    /**
    * @see #setThumbnailPageNumberFont(Font)
    */
    public Font getThumbnailPageNumberFont() {
        return(this.thumbnailPageNoFont);
    }
    
    /**
     * The background color for the selected thumbnail in the thumbnail pane.
     */
    public void setThumbnailSelectionBackground(Color color) {
        this.thumbnailSelectionBackground = color;
    }
    
    /**
    * @see #setThumbnailSelectionBackground(Color)
    */
    public Color getThumbnailSelectionBackground() {
        return(this.thumbnailSelectionBackground);
    }
    
    public ThumbnailData[] getThumbnails() {
        return(thumbnailsView.thumbnails);
    }

    /***********************************************************************************************
    * Inner Class: LocationComboBox
    ************************************************************************************************/
    class LocationComboBox extends JComboBox implements ItemListener {
    	   public LocationComboBox(DefaultComboBoxModel comboModel, final ActionListener actionListener, final String cmd) {
    		  super(comboModel);
    		  super.setMaximumRowCount(10);
    		  KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
              final JTextField tf = (JTextField)(super.getEditor().getEditorComponent());
    		  tf.getKeymap().removeKeyStrokeBinding(enterKey);
    		  tf.addKeyListener(new KeyAdapter() {
    			   public void keyReleased(KeyEvent event) {
    				    int keyCode = event.getKeyCode();
    				   if(keyCode==KeyEvent.VK_ENTER) {
    					    String text = tf.getText();
    					 addToHistory(text, (DefaultComboBoxModel)getModel());
    					 
    					 pageView.grabFocus();
    

    					  // Simulate the action performed
    					  ActionEvent stuffedEvent = new ActionEvent(tf, 900, cmd);
    					  actionListener.actionPerformed(stuffedEvent);
    				   }
    			   }
    		  });
    		  super.setEditable(true);
    		  super.addItemListener(this);
    	   }

           public void selectedItemChanged() {
                super.selectedItemChanged();
                AtDebug.debug("selectedItemChanged()..." + super.getSelectedItem());
           }
           public void itemStateChanged(ItemEvent event) {
               Object item = event.getItem();
               AtDebug.debug("itemStateChanged()...item=" + item);
               int stateChange = event.getStateChange();
               if(stateChange == ItemEvent.SELECTED) {
                   AtDebug.debug("selected.");
                   DefaultComboBoxModel dcbm = (DefaultComboBoxModel)super.getModel();
                   addToHistory((String)item, dcbm);
               }
               else if(stateChange == ItemEvent.DESELECTED) {
                   AtDebug.debug("deselected.");
               }
           }
		/**
		* Inserts the given url into the location combo box if it's not a DUPLICATE.
		*/
    	   public void addToHistory(String location, DefaultComboBoxModel dcbm) {
    
    		  if(dcbm.getIndexOf(location)<0 && location != null && location.equals("")==false) {
    			  if(location.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"))==true || location.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES"))==true) {
    				return;
    			}
    
    			 try {
    				  new URL(location);
    			}
    			catch(Throwable t) {
    				 AtDebug.debug("invalid URL ["+location+"]...not inserted into doc history.");
    				return;
    			}
    			dcbm.insertElementAt(location, 0);
    		  }
    
    	   }
    }

}
