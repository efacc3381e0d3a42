package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.AtViewerActionListener;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.HelpDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Pageable;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Viewer panel that loads a PDF from a file, URL or byte array on a background thread and routes
 * control panel commands to page, zoom, rotation, print and save handlers.
 */
public class AtPdfViewPane extends JPanel {
	//Navigation Commands
	public static final String THUMBNAILS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
	public static final String NEXT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Next");
	public static final String PREVIOUS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
	public static final String GO_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Go");
	//Style Commands
	public static final String ZOOMIN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
	public static final String ZOOMOUT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
	public static final String FULL_SCREEN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");
	//Action Commands
	public static final String PRINT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Print");
	public static final String PDF_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF");
	public static final String PNG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG");
	public static final String JPEG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG");
	public static final String HELP_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
	public static final String CLOSE_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");

	
	//Important variables:
	private AtPdfStreamPrinter printer2 = new AtPdfStreamPrinter();//the driving printer
	/**
	 * Stays null until a document has loaded; the page actions check for null or empty before they
	 * touch the view.
	 */
	private AtStreamPdfPage[] pages;	//all loaded pages

	private int pageIndex;
	private ControlPanel controlPanel;
	private NavigationState exporter = new NavigationState();
	private Container container;

	private boolean thumbnailsVisible = true;
	/**
	 * Holds -1 until the thumbnails panel is first hidden; restored when the panel is shown again.
	 */
	private int savedDividerLocation = -1;

	protected PageView pageView;
	protected ThumbnailsPanel thumbnailsView;
	
	protected JSplitPane splitPane;
	protected int splitLocation = 110;
	protected Dimension size = new Dimension(780, 500);
	
	protected LocationComboBox locationCombo;
	protected StatusBarControl statusBar;
	
	protected JTabbedPane leftTab = new JTabbedPane(JTabbedPane.TOP);
	protected JTree bookmarkTree;
	private Hashtable preferences;

	private Cursor waitCursor;
	private String currentUrl;
	boolean isActionListenerAdded;
	protected Vector pdfActionListeners;

	private File pdfFile;
	private URL pdfUrl;
	private byte[] pdfData;
	/**
	 * 1 for a file, 2 for a URL and 3 for byte data, matching getInputType.
	 */
	private int displayMode;
	
	private PdfFileChooser fileChooser;
	private String currentLocation;
	
	private AtPdfViewPane dialogParent;
	
	
	
	//initialize the listener for ControlPanel---this should be done only once.
	private void installActionListener(){
		// The control panel gets one dispatcher only; a second call would make every command run
		// twice.
		if(isActionListenerAdded == true) return;
		//fire the actions to dispatcher
		controlPanel.addListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// External listeners are told first, so a veto stops the command before the cursor
				// changes or any handler runs.
				try{
					fireViewerAction(e);
				}catch(AtUserActionVetoException ave){
					AtDebug.debug("User action is vetowed by: " + ave.getClass().getName());
					return;//just break it.
				}
				//show a busy cursor to the container
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String cmd = e.getActionCommand();
				// Most commands are compared against localized resource text, so the control panel
				// must send the same resource strings; the literal commands below must match the
				// panel's strings exactly.
				if (cmd.equals(NEXT_CMD))
					nextActionPerformed(e);
				else if (cmd.equals(THUMBNAILS_CMD))
					thumbnailsActionPerformed(e);
				else if (cmd.equals(PREVIOUS_CMD))
					previousActionPerformed(e);
				else if (cmd.equals(GO_CMD))
					goActionPerformed(e);
				else if (cmd.equals(FULL_SCREEN_CMD))
					fullScreenActionPerformed(e);
				else if (cmd.equals(ZOOMIN_CMD))
					zoominActionPerformed(e);
				else if (cmd.equals(ZOOMOUT_CMD))
					zoomoutActionPerformed(e);
				else if (cmd.equals(PRINT_CMD))
					printActionPerformed(e);
				else if (cmd.equals(PDF_CMD))
					pdfSaveActionPerformed(e);
				else if (cmd.equals(PNG_CMD))
					savePagesAsPNGActionPerformed(e);
				else if(cmd.equals(JPEG_CMD))
					savePagesAsJPEGActionPerformed(e);
				else if(cmd.equals(HELP_CMD))
					helpActionPerformed(e);
				else if(cmd.equals("AboutSmartJPrint")){
					showAboutDialog();
				}else if (cmd.equals(CLOSE_CMD)){
					// Preferences are saved before the document is closed.
					saveUserPreferences();
					stopCurrentLoading();
				}else if(cmd.equals("PDF_OEPN")){
					openPdfFileActionPerformed(e);
				}else if(cmd.equals("EDIT_URL_LIST")){
					editUrlList(e);
				}else if(cmd.equals("PDF_URL_CMD")){
					urlOpenActionPerformed(e);
				}else if(cmd.equals("RotateClockwise")){
					clockwiseRotationActionPerformed(e);
				}else if(cmd.equals("RotateAnticlockwise")){
					anticlockwiseRotationActionPerformed(e);
				}else if(cmd.equals("FitToWidth")){
					fitPageToViewWidth(e);
				}else if(cmd.equals("FitToHeight")){
					fitPageToViewHeight(e);
				}else if(cmd.equals("fitToPage")){
					fitToPage(e);
				}//end if

				// Reached after every handled or unknown command, so the wait cursor set above is
				// always cleared.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}//end action performed
		});
		isActionListenerAdded = true;
	}//end method	
		
	
	
	/////////////////////////////////EXTERNAL ACTION LISTENER SUPPORT///////////////////////
	
	/**Add listener to the printing view pane, unless it is already registered.
	 * @param l the listener which implemented AtViewerActionListner interface
	 * @return always false
	 */
	public boolean addPdfActionListener(AtViewerActionListener l){
		// A listener already in the list is not added twice.
		if(pdfActionListeners.contains(l) == false)
			pdfActionListeners.add(l);
		return false;
	}//end method
	
	
	/**Remove the listener from the listener list.
	 * @param l the listener to be removed
	 * @return true if the listener is removed successfully
	 */
	public boolean removePdfActionListener(AtViewerActionListener l){
		return pdfActionListeners.remove(l);
	}//end method
	
	
	/**Remove all listeners
	 */
	public void removeAllPdfActionListeners(){
		pdfActionListeners.removeAllElements();
	}//end method
	
	
	//fire the viewer action to all listeners
	private void fireViewerAction(ActionEvent e)
		throws AtUserActionVetoException
	{		
		//now begin to fire the action to its listeners
		for(int i=0; pdfActionListeners!=null && i<pdfActionListeners.size(); i++){
			//a listener may veto the action by throwing the exception
			((AtViewerActionListener)pdfActionListeners.get(i)).viewerActionPerformed(e);
		}//end for..
	}//end pdf
	
	
	//////////////////////////END OF ACTION LISTENER SUPPORT////////////////////////
	private Object getPdfSource(){
		// When several sources are set, the file wins over the URL and the URL over the byte data.
		if(pdfFile != null)
			return pdfFile;
		else if(pdfUrl != null)
			return pdfUrl;
		else if(pdfData != null)
			return pdfData;
		else return null;
	}

	/**Get the input type of source.
	 * @return 1 for a pdf file, 2 for a url, 3 for pdf data bytes
	 */
	public int getInputType(){
		return displayMode;
	}//end method


	/**Get the document url of the current document source.
	 * @return the url related to the document
	 */
	public URL getPdfUrl(){
		return pdfUrl;
	}//end method

	
	/**Get the pdf data as the byte array.
	 * @return the pdf data
	 */
	public byte[] getPdfData(){
		return pdfData;
	}//end method

	/**Get the pdf file name assigned that before.
	 * @return the pdf file name. returns null if it is not related to a file.
	 */
	public String getPdfFileName(){
		return pdfFile == null ? null : pdfFile.getAbsolutePath();
	}

	/**Get the assosiated URL or the file name assosiated with the manager if the
	 * pdf file whith its name.
	 * @return the assosiated name of the pdf file as the document.
	 */
	public String getDocumentName(){
		//first get the system delimiter of current opertaing system.
		String fileSeperator = System.getProperty("file.separator");
		try{
			// For "/docs/report.pdf" this returns "report.pdf"; for a URL ending in "/a/b.pdf" it
			// returns "b.pdf", and a URL ending in "/" gives an empty name.
			if(this.displayMode == 1){//pdf file
				String name = this.getPdfFileName();
				if(name == null) return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
				return name.substring(name.lastIndexOf(fileSeperator) + 1);
			}else if(this.displayMode == 2){//it is url
				URL url = this.getPdfUrl();
				if(url != null){
					String urlName = url.toString();
					return urlName.substring(urlName.lastIndexOf('/') + 1);
				}
			}else if(this.displayMode == 3){
				return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DATA_BYTES");
			}//end if
		}catch(Throwable t){}//end catch
		
		// Reached for a URL source with no URL, for an unknown mode, and when any exception is
		// caught above.
		return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
	}//end method
	
	
	/**
	 * Drops the references to the document and its pages.
	 */
	public void finalize(){
		pdfData = null;
		pages = null;
		pdfUrl = null;
		pdfFile = null;
	}//end method


	//the slotted function to load a pdf document
	public void showPdf(File file){
		this.pdfFile = file;
		displayMode = 1;
		URL url = null;
		try{
			// If the file cannot be turned into a URL, url stays null and that null is what gets
			// loaded.
			url = file.toURL();
		}catch(Throwable t){ AtDebug.debug(t);}
		
		//now
		showPdf(url);
	}//end method

	//Load a pdf document from a file and wait until its pages are loaded
	public void loadDocument(File file){
		// Blocks the calling thread, checking once a second, until getPages returns a non-null
		// array; there is no time limit.
		showPdf(file);
		
		AtStreamPdfPage[] ps = null;
		//get the array of pages
		while(true)
		{
			try{
				AtDebug.debug("waiting..for a seceond.");
				Thread.sleep(1000);
			}catch(Throwable t){}//end try.
			//now try to get the pages
			ps = getPages();
			if(ps != null){
				break;
			}//end if
		}//end loop
		
		AtDebug.debug("OK...pages are loaded now....Page Count=" + ps.length);
		int num = ps.length;
	}//end method

	//show a pdf document when specified this url as a parameter
	public void showPdf(URL pdfUrl) {
		// Resets zoom and rotation, cancels thumbnail rendering and closes the previous file
		// before the new source is recorded.
		stopCurrentLoading();
		this.pdfUrl = pdfUrl;
		displayMode = 2;
		
		Runnable doLoading = new Runnable(){
			public void run(){
				// Inside this runnable pdfUrl is the method parameter, not the field.
				if(loadDocumentPages(pdfUrl, printer2) == true){
					//change the text in the combo and retained to combo
					String location = locationCombo.getEditor().getItem().toString();
					DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo.getModel();
					JTextField textField = ((JTextField)locationCombo.getEditor().getEditorComponent());
					textField.setText(location);
					locationCombo.addToHistory(location, model);
					////////////////CHANGE THE BOOK MARK INTO GUI///////////////////
					DefaultMutableTreeNode root = printer2.getBookmark();
					((DefaultTreeModel)bookmarkTree.getModel()).setRoot(root);

					if(root != null)
						AtComponentUtil.expand(bookmarkTree, root, false);
					bookmarkTree.updateUI();//refresh it
					///////////////////END OF BOOK MARK PROCESS////////////////////////
				}else{
					// On failure the editor goes back to the last location text instead of the one
					// that failed.
					JTextField textField = ((JTextField)locationCombo.getEditor().getEditorComponent());
					textField.setText(currentLocation);
				}//end else
			}//end run
		};//end runnable definition

		Thread t = new Thread(doLoading);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}//end method


	
	//show a pdf document whne specified this byte buffer which contains the pdf data
	public void showPdf(byte[] pdfData){
		this.stopCurrentLoading();
		this.pdfData = pdfData;
		displayMode = 3;
		
		Runnable doLoading = new Runnable(){
			public void run(){
				loadDocumentPages(pdfData, printer2);//do real loading
				//we need to change the location combo
				if(displayMode == 3){
					String byteMsg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES");
					((JTextField)locationCombo.getEditor().getEditorComponent()).setText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"));
					setStatusBarMessage(byteMsg);
				}//end if
				
				printer2.getBookmark();
			}//end run
		};//end runnable definition

		Thread t = new Thread(doLoading);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}//end method

	private void printBookmarkTree(DefaultMutableTreeNode root){
		if(root == null) return ;
		AtPdfTOCNodeData tocData = (AtPdfTOCNodeData)root.getUserObject();
		
		System.out.println(tocData);
		
		Enumeration children = root.children();
		while(children.hasMoreElements()){
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
		}//end loop
	}//end method




	//Load the pdf document pages and store them into array pages here.
	//returns true if the pages is loaded successfully. the first page will be
	//displayed to the user.
	private boolean loadDocumentPages(Object pdfSource, AtPdfStreamPrinter reader)
	{
		this.startLoadingAnimation(this.pdfUrl);
		Pageable book = null;
		try{
			// Exceptions from the reader are swallowed; a null book then takes the error path
			// below with the reader's own message.
			book = reader.getPageable(pdfSource);
		}catch(Throwable t){}
		//if there are errors, just end up
		if( book == null || book.getNumberOfPages() == 0 || reader.hasError())
		{
			JOptionPane.showMessageDialog(this, reader.getErrorMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"),
					JOptionPane.ERROR_MESSAGE);
			// Both the error and success paths stop the animation, so the status bar never stays
			// in its loading state.
			this.stopLoadingAnimation(reader);
			return false;
		}else{
			//message
			String receiveMsg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_RECEIVED_DOCUMENT_INFORMATION");
			this.statusBar.setMessage(receiveMsg);
		}

		int numPages = book.getNumberOfPages();
		AtStreamPdfPage[] ps = new AtStreamPdfPage[numPages];

		// Every printable is cast to AtStreamPdfPage; any other Pageable implementation fails here
		// with a ClassCastException.
		for (int i = 0; i < ps.length; i++) {
			ps[i] = (AtStreamPdfPage) book.getPrintable(i);
		}//end for

		//replace the page array
		this.pages = ps;

		//finished reading document
		String finishMsg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FINISHED_READING_DOCUMENT");
		statusBar.setMessage(finishMsg);
		setDocument(pages, reader);
		
		//now we need to retain this url to the url combo box if it is a web doccument
		String location = "";
		if(pdfSource instanceof URL)
			location = pdfSource.toString();
		else if(pdfSource instanceof File){
			location = ((File)pdfSource).getAbsolutePath();
		}//end if
		locationCombo.setSelectedItem(location);
		
		//Stop loading animation
		this.stopLoadingAnimation(reader);
		return true;
	}//end method


	//sub thread to change status bar information.
	public void setStatusBarMessage(final String msg){
		// Each call starts its own thread, so two quick calls may reach the status bar in either
		// order.
		Runnable updateMsg = new Runnable(){
			public void run(){
				statusBar.setMessage(msg);
			}//end run
		};
		//start the thread to update the status message
		new Thread(updateMsg).start();
	}//end method


	public void setStatusBarIcon(final ImageIcon statusIcon){
		Runnable updateIcon = new Runnable(){
			public void run(){
				statusBar.setStatusIcon(statusIcon);
			}//end run
		};
		new Thread(updateIcon).start();
	}//end method


	//reset relative parameters
	public void stopCurrentLoading(){
		//reset some parameters here
		pageView.setZoomFactor(1.0F);
		pageView.rotation = 0;
		//cancel a background thumbnailView rendering here
		if(thumbnailsView != null)
			thumbnailsView.cancelRendering();

		try{
			// A failure while closing is only logged, so loading a new document goes on.
			printer2.closePdfFile();//close the current pdf file
		}catch(Throwable t){
			AtDebug.debug(t);
		}//end try-catch
		
	}//end method

	//begin the loading animation here
	private void startLoadingAnimation(Object source){
		// Any other source type, such as the dialog or file chooser passed by other callers,
		// leaves icon and message null.
		ImageIcon statusIcon = null;
		String msg = null;
		//begin to set corresponding information
		if(source instanceof File){//the first file
			statusIcon = AtImageList.IMAGE_LIST.WEB_LOADING;
			msg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FILE_LOADING");
		}else if(source instanceof URL){
			//it is url or others
			statusIcon = AtImageList.IMAGE_LIST.WEB_LOADING;
			msg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_WEB_LOADING");
		}else if(source instanceof byte[]){
			//byte pdf data. we need other icon
			statusIcon = AtImageList.IMAGE_LIST.BYTE_LOADING;
			msg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BYTE_LOADING");
		}//end if

		//begin to set icon and message into the statusBar Icon
		this.statusBar.startAnimation(statusIcon, msg);
	}//end method

	//stop the loading animation
	private void stopLoadingAnimation(AtPdfStreamPrinter reader){
		//stop loading timer
		ImageIcon statusIcon = null;
		String msg = null;
		//begin to set corresponding information
		if(reader.hasError()){
			statusIcon = AtImageList.IMAGE_LIST.BALL_RED;
			msg = reader.getErrorMessage();
		}else{
			statusIcon = AtImageList.IMAGE_LIST.BALL_GREEN;
			msg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_DONE");
		}//end if

		//show finished information.
		this.statusBar.stopAnimation(statusIcon, msg);
	}//end method

	//show the dialog ...select one file
	private File promptForPdfFile(){
		// The chooser is created once; currentUrl only decides its start directory on that first
		// call.
		if(fileChooser == null){
			File startFile = new File(".");
			//start in the last used directory, if any
			if(currentUrl != null)
				startFile = new File(currentUrl);
			//end if
			fileChooser = new PdfFileChooser(startFile);//create the file chooser
		}//end if

		File file = fileChooser.showDialog(1, this);
		startLoadingAnimation(fileChooser.getFileChooser());
		//chekc if the file is selected successfully
		if(file == null ) return null;
		String url = file.getAbsolutePath();
		if(url == null) return null;

		int position = url.lastIndexOf(System.getProperty("file.separator"));
		// Keeps the directory of the chosen file, e.g. "/docs/a.pdf" gives "/docs".
		if(position >= 0) currentUrl = url.substring(0, position);
		return new File(url);
	}//end method


////////////////////////A NEW INNER CLASS TO PROMPT THE FILE/////////////////////
	private class PdfFileChooser extends AtFileChooser{
		public PdfFileChooser(File file){
			super(file, 
				AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), 
				AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"), 
				(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT")),
				AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
				extensions,
				AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
				false);
		}//end constructor
		
		public JFileChooser getFileChooser(){
			// Returns the file chooser field inherited from AtFileChooser.
			return this.fileChooser;
		}//end method
	}//end class



	public void setSplitLocation(int location) {
		splitLocation = location;
	}

	public int getSplitLocation() {
		return splitLocation;
	}

	protected void thumbnailsActionPerformed(ActionEvent e) {
		if (thumbnailsVisible) {
			// The divider position is saved before the left component is removed, since removing
			// it moves the divider.
			savedDividerLocation = splitPane.getDividerLocation();
			splitPane.setLeftComponent(null);
			thumbnailsVisible = false;
		}
		else {
			splitPane.setLeftComponent(leftTab);
			splitPane.setDividerLocation(savedDividerLocation);
			thumbnailsVisible = true;
		}
		splitPane.revalidate();
	}

	protected void nextActionPerformed(ActionEvent e) {
		//if more than one page, just show next page
		if(pages != null && pages.length != 0){
			showNext();
		}//end if
	}//end method


	protected void previousActionPerformed(ActionEvent e) {
		//show previous page
		if(pages != null && pages.length != 0){
			showPrevious();
			//update the selectedIndex value
			thumbnailsView.selectThumbnail(this.getDisplayedPageIndex());
		}//end if
	}//end method
	

	protected void goActionPerformed(ActionEvent e) {
		//update function...
		if(pages != null && pages.length != 0)
			exporter.actions.gotoPage(e);
	}//end method

	protected void fullScreenActionPerformed(ActionEvent e) {
		//update function
		if(pages != null && pages.length != 0){
			// Zoom mode codes passed to adjustZoom are 1 for zoom in, 2 for zoom out and 3 for
			// full screen.
			pageView.adjustZoom(3);
			int pageIndex = this.getDisplayedPageIndex();
			//show number of pageIndex
			show(pageIndex);
			this.thumbnailsView.selectThumbnail(pageIndex);
		}//end if
	}//end method
	

	protected void zoominActionPerformed(ActionEvent e) {
		//zoomin the image
		if(pages != null && pages.length != 0){
			pageView.adjustZoom(1);
			int pageIndex = this.getDisplayedPageIndex();
			show(pageIndex);
			//select current thumbnail index
			this.thumbnailsView.selectThumbnail(pageIndex);
		}//end if
	}//end method 

	protected void zoomoutActionPerformed(ActionEvent e) {
		//zoomout the image
		if(pages != null && pages.length != 0){
			pageView.adjustZoom(2);
			int pageIndex = this.getDisplayedPageIndex();
			this.show(pageIndex);
			//select current thumbnail index
			this.thumbnailsView.selectThumbnail(pageIndex);
		}//end if
	}//end method

	
	protected void helpActionPerformed(ActionEvent e){
		//It is OK to use parent == null
		AtDebug.debug("Help...need to show a help dialog.");
		//ok...we get dialog base on the active window
		Window window = AtComponentUtil.getWindowForComponent(this);
		HelpDialog dialog = null;

		if(window == null) dialog = new PdfHelpDialog((Frame)null, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
		else if(window instanceof Frame)
			dialog = new PdfHelpDialog((Frame)window, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
		else if(window instanceof Dialog)
			dialog = new PdfHelpDialog((Dialog)window, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));

		startLoadingAnimation(dialog);
		dialog.setVisible(true);
	}//end method


	//show the about dialog detailedly
	private void showAboutDialog(){
		Window window = AtComponentUtil.getWindowForComponent(this);
		AboutDialog dialog = null;

		String description = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ABOUT_SMARTJPRINT");
		String version = "1.6.1";
		String licensee = AtCommonVersion.LICENSEE;

		if(window == null){
			dialog = new AboutDialog((Frame)null, dialogParent, version, licensee, description);
		}else if(window instanceof Frame)
			dialog = new AboutDialog((Frame)window, dialogParent, version, licensee, description);
		else if(window instanceof Dialog)
			dialog = new AboutDialog((Dialog)window, dialogParent, version, licensee, description);

		dialog.setVisible(true);
	}//end method


	protected void clockwiseRotationActionPerformed(ActionEvent e){
		rotateClockwise();
	}//end method


	public void rotateClockwise(){
		if(pages != null && pages.length != 0){
			// Rotation code 1 is clockwise and 2 is anticlockwise.
			this.pageView.rotate(1);
		}//end if
	}//end method

	protected void anticlockwiseRotationActionPerformed(ActionEvent e){
		this.rotateAnticlockwise();
	}

	public void rotateAnticlockwise(){
		if(pages != null && pages.length != 0){
			this.pageView.rotate(2);
		}//end if
	}//end method


	protected void fitPageToViewWidth(ActionEvent e){
		this.fitPageToViewWidth();//do a real work
	}//end method

}
