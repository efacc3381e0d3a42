package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtIntegerTypeDocument;
import com.selnorio.utils.AtCommonResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Toolbar and menu bar for the PDF view. Each action has a button and a menu item that share one
 * command string, and the command string is what a listener uses to tell actions apart.
 */
public class AtPdfViewPane extends JPanel{
	
	/**
	 * These command strings are read from the message resource, so their values change with the
	 * locale. The same constant must be used for the button, the menu item and both lookup tables,
	 * or they stop matching. If a locale gives two of them the same text, they collide as map keys
	 * and cannot be told apart in an event.
	 */
	public static final String THUMBNAILS_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");
	public static final String NEXT_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("Next");
	public static final String PREVIOUS_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("Previous");
	public static final String GO_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("Go");
	public static final String ZOOMIN_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");
	public static final String ZOOMOUT_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");
	public static final String FULL_SCREEN_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");
	public static final String PRINT_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("Print");
	
	public static final String PDF_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("PDF");
	public static final String PNG_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG");
	public static final String JPEG_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG");
    
    public static final String HELP_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("HELP");
    public static final String CLOSE_CMD=AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");

    /**
     * Unlike the resource-based commands above, these are fixed literals and stay the same in
     * every locale.
     */
    public static final String FIT_TO_HEIGHT="FitToHeight";
    public static final String FIT_TO_PAGE="fitToPage";
    

	/**
	 * Distinct codes for the two zoom directions; they must stay different from each other.
	 */
	public static final int ZOOMIN=1;
	public static final int ZOOMOUT=2;
	protected LocationComboBox locationCombo;
	protected AtImageCellWidget locationButton;
	protected AtImageCellWidget editUrlListButton;
	protected AtImageCellWidget pdfOpen;
	protected AtImageCellWidget thumbnails;
	
	protected AtImageCellWidget next;
	protected AtImageCellWidget previous;
	protected AtImageCellWidget zoomin;
	protected AtImageCellWidget zoomout;
	protected AtImageCellWidget go;
	protected AtImageCellWidget fullScreen;
	protected AtImageCellWidget print;
	protected AtImageCellWidget pdf;
	
	protected AtImageCellWidget png;
	protected AtImageCellWidget jpeg;
    
    protected AtImageCellWidget help;
	protected AtImageCellWidget close;
    
    protected AtImageCellWidget rotateClockwiseButton;
    protected AtImageCellWidget rotateAntiClockwiseButton;
    protected AtImageCellWidget fitToWidthButton;
    protected AtImageCellWidget fitToHeightButton;
    protected AtImageCellWidget fitToPageButton;
    
    
    protected JMenuBar menuBar;
    protected JMenu fileMenu;
    protected JMenu viewMenu;
    protected JMenu helpMenu;
    
    protected JMenuItem fitToWidthMenu;
    protected JMenuItem fitToHeightMenu;
    protected JMenuItem fitToPageMenu;
    protected JMenuItem rotateClockwiseMenu;
    protected JMenuItem rotateAnticlockwiseMenu;
    
    
	protected JMenuItem locationMenuItem;
    protected JMenuItem pdfOpenMenuItem;
	protected JMenuItem thumbnailsMenuItem;
	protected JMenuItem nextMenuItem;
	protected JMenuItem previousMenuItem;
	protected JMenuItem zoominMenuItem;
	protected JMenuItem zoomoutMenuItem;
	protected JMenuItem goToPageMenuItem;
	protected JMenuItem fullScreenMenuItem;
	protected JMenuItem printMenuItem;
	protected JMenuItem pdfMenuItem;
	
	protected JMenuItem pngMenuItem;
	protected JMenuItem jpegMenuItem;
    
    protected JMenuItem helpMenuItem;
    protected JMenuItem aboutMenuItem;
	protected JMenuItem closeMenuItem;
	protected JMenuItem editUrlListMenuItem;
	protected JTextField pageField;
	protected JTextField printField;
	
	protected JToolBar locationBar;
	protected JToolBar fileToolBar;
	protected JToolBar thumbnailsBar;
	protected JToolBar browseBar;
	protected JToolBar zoomBar;
	protected JToolBar pageBar;
	protected JToolBar printBar;
    protected JToolBar rotateBar;
    
	protected JComboBox percentCombo;
	protected KeyValueObject[] percentValues;
	/**
	 * Keyed by command string and holding the toolbar widget for that command; filled in the
	 * ControlPanel constructor.
	 */
	private Hashtable buttonsByCommand;
	/**
	 * Keyed by command string and holding the menu item for that command; filled alongside
	 * buttonsByCommand.
	 */
	private Hashtable preferences;
	private ActionListener actionListener;
    private DefaultComboBoxModel comboModel;
    private Boolean autoSelect;
    
    /**
     * Builds every button, menu item, toolbar and lookup-table entry in one pass. Order matters:
     * widgets must exist before they are added to the tables and bars, and percentValues must be
     * set before construction.
     */
    private class ControlPanel extends AtInsetsPanel {
          
           private Vector items = new Vector();
           public ControlPanel(int pageCount) {
               // This local listener shadows the outer actionListener field. Every unqualified
               // actionListener below means this one, and it forwards each event through
               // fireActionPerformed.
               ActionListener actionListener =
                       new ActionListener() {
                   public void actionPerformed(ActionEvent event) {
                       fireActionPerformed(event);
                   }
               };
               
               // Three pixels of padding on the left and right only.
               setInsets(new Insets(0,3,0,3));
               
               fitToWidthButton =
                       createButton(
                               "FitToWidth",
                          AtImageList.IMAGE_LIST.FIT_TO_WIDTH, actionListener
                          );

                 fitToWidthButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_TOOLTIP"));
              fitToWidthMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_WIDTH_MENU"),
                       "FitToWidth",
                       null,
                       actionListener));

                fitToHeightButton =
                       createButton(
                               AtPdfViewPane.FIT_TO_HEIGHT,
                          AtImageList.IMAGE_LIST.FIT_TO_HEIGHT, actionListener
                          );
                 fitToHeightButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_TOOLTIP"));
              fitToHeightMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_HEIGHT_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_HEIGHT_MENU"),
                       AtPdfViewPane.FIT_TO_HEIGHT,
                       null,
                       actionListener));

            fitToPageButton =
                       createButton(
                               AtPdfViewPane.FIT_TO_PAGE,
                          AtImageList.IMAGE_LIST.FIT_TO_PAGE, actionListener
                          );
                 fitToPageButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_TOOLTIP"));
              fitToPageMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_PAGE_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_PAGE_MENU"),
                       AtPdfViewPane.FIT_TO_PAGE, 
                       null,
                       actionListener));


                rotateClockwiseButton =
                       createButton(
                              "RotateClockwise", 
                          AtImageList.IMAGE_LIST.ROTATE_CLOCKWISE, actionListener
                          );
                 rotateClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_TOOLTIP"));
              rotateClockwiseMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
                       "RotateClockwise", 
                       null,
                       actionListener));
                rotateAntiClockwiseButton =
                       createButton(
                              "RotateAnticlockwise", 
                          AtImageList.IMAGE_LIST.ROTATE_ANTICLOCKWISE, actionListener
                          );
                 rotateAntiClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_TOOLTIP"));
              rotateAnticlockwiseMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
                       "RotateAnticlockwise", 
                       null,
                       actionListener));


                locationButton =
                        createButton(
                                "PDF_URL_CMD",
                           AtImageList.IMAGE_LIST.GO_LIGHT_GREEN, actionListener
                           );
                  locationButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
              locationMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_LOAD_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_URL_LOAD_MENU"),
                        "PDF_URL_CMD",
                        null,
                        actionListener));

                editUrlListButton =
                       createButton(
                               "EDIT_URL_LIST",
                          AtImageList.IMAGE_LIST.EDIT_ICON, actionListener
                          );
                 editUrlListButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_BUTTON_TOOLTIP"));
              editUrlListMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_EDIT_URL_LIST_MENU"),
                        "EDIT_URL_LIST",
                        null,
                        actionListener));
              
              pdfOpen =
                       createButton(
                               "PDF_OEPN",
                          AtImageList.IMAGE_LIST.OPEN_16, actionListener
                          );
                 pdfOpen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
              pdfOpenMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_PDF_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_OPEN_PDF_MENU"),
                        "PDF_OEPN",
                        null,
                        actionListener));
		      thumbnails =
                       createButton(
                               AtPdfViewPane.THUMBNAILS_CMD,
                          AtImageList.IMAGE_LIST.THUMBNAILS, actionListener
                          );
                 thumbnails.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ENABLE_DISABLE_SUMMARY_VIEW"));
              // A check item rather than a plain item, so the menu can show whether thumbnails are
              // on.
              thumbnailsMenuItem=new JCheckBoxMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_THUMBNAILS_MENU"),
	                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_THUMBNAILS_MENU"),
	                       AtPdfViewPane.THUMBNAILS_CMD,
	                       null,
	                       actionListener));
              // Starts checked.
              thumbnailsMenuItem.setSelected(true);

              next =
                      createButton(AtPdfViewPane.NEXT_CMD, AtImageList.IMAGE_LIST.NEXT, 
                              actionListener);
                 next.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_NEXT_BUTTON_TOOLTIP"));
              nextMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NEXT_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_NEXT_MENU"),
                        AtPdfViewPane.NEXT_CMD,
                        null,
                        actionListener));
              previous =
                      createButton(
                              AtPdfViewPane.PREVIOUS_CMD, AtImageList.IMAGE_LIST.PREVIOUS, actionListener
                              );
                 previous.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PREVIOUS_BUTTON_TOOLTIP"));
              previousMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIOUS_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_PREVIOUS_MENU"),
                        AtPdfViewPane.PREVIOUS_CMD,
                        null,
                        actionListener));
              zoomin =
                      createButton(
                              AtPdfViewPane.ZOOMIN_CMD, AtImageList.IMAGE_LIST.ZOOMIN, actionListener
                              );
                  zoomin.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_IN_TOOLTIP"));
              zoominMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOMIN_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMIN_MENU"),
                        AtPdfViewPane.ZOOMIN_CMD,
                        null,
                        actionListener));
              zoomout =
                      createButton(
                              AtPdfViewPane.ZOOMOUT_CMD, AtImageList.IMAGE_LIST.ZOOMOUT, actionListener
                              );
                  zoomout.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("ZOOM_OUT_TOOLTIP"));
              zoomoutMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOMOUT_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ZOOMOUT_MENU"),
                        AtPdfViewPane.ZOOMOUT_CMD,
                        null,
                        actionListener));
              go =
                      createButton(
                              AtPdfViewPane.GO_CMD, AtImageList.IMAGE_LIST.GO, actionListener
                              );
                 go.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_GO_BUTTON_TOOLTIP"));
              goToPageMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_GO_TO_PAGE_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_GO_TO_PAGE_MENU"),
                        AtPdfViewPane.GO_CMD,
                        null,
                        actionListener));
              fullScreen =
                       createButton(
                               AtPdfViewPane.FULL_SCREEN_CMD,
                          AtImageList.IMAGE_LIST.FULL_SCREEN, actionListener
                          );
              fullScreen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW__TO_NORMAL"));
              fullScreenMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FULL_SCREEN_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FULL_SCREEN_MENU"),
                        AtPdfViewPane.FULL_SCREEN_CMD,
                        null,
                        actionListener));
              print =
                      createButton(
                              AtPdfViewPane.PRINT_CMD, AtImageList.IMAGE_LIST.PRINT, actionListener
                              );
                    print.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PREVIEW_PRINT_BUTTON_TOOLTIP"));
              printMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PRINT_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_PRINT_MENU"),
                        AtPdfViewPane.PRINT_CMD,
                        null,
                        actionListener));
              
              pdf =
                      createButton(
                              AtPdfViewPane.PDF_CMD, AtImageList.IMAGE_LIST.PDF, actionListener
                              );
                    pdf.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("SAVE_AS_PDF"));
              
                    pdfMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PDF_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PDF_MENU"),
                        AtPdfViewPane.PDF_CMD,
                        null,
                        actionListener));
              
              png =
                      createButton(
                              AtPdfViewPane.PNG_CMD, AtImageList.IMAGE_LIST.PNG, actionListener
                              );
                    png.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_PNG"));
                    
                    pngMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_PNG_MENU"),
                            AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_PNG_MENU"),
                            AtPdfViewPane.PNG_CMD,
                        null,
                        actionListener));
              jpeg =
                      createButton(
                              AtPdfViewPane.JPEG_CMD, AtImageList.IMAGE_LIST.JPEG, actionListener
                              );
                    jpeg.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_PAGE_AS_JPEG"));
              
                    jpegMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SAVE_AS_JPEG_MENU"),
                            AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SAVE_AS_JPEG_MENU"),
                            AtPdfViewPane.JPEG_CMD,
                        null,
                        actionListener));
                    
              help =
                      createButton(
                              AtPdfViewPane.HELP_CMD, AtImageList.IMAGE_LIST.HELP, actionListener
                              );
                    help.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("HELP_TOOLTIP"));
              helpMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_MENU_ITEM"),
                      AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"),
                      AtPdfViewPane.HELP_CMD,
                      null,
                      actionListener));
              
              // The about item has a menu entry but no toolbar button, so it appears only in
              // preferences.
              aboutMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_ABOUT"),
                      AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_ABOUT"),
                      "AboutSmartJPrint",
                      null,
                      actionListener));

              close =
                      createButton(
                              AtPdfViewPane.CLOSE_CMD, AtImageList.IMAGE_LIST.CLOSE_X, actionListener
                              );
                    close.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE_TOOLTIP"));
              closeMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_CLOSE_MENU"),
                      AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_CLOSE_MENU"),
                      AtPdfViewPane.CLOSE_CMD,
                      null,
                      actionListener));
              
              fileMenu=new JMenu(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FILE_MENU"));
              fileMenu.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FILE_MENU"));
              
              viewMenu=new JMenu(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_VIEW_MENU"));
              viewMenu.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_VIEW_MENU"));
              helpMenu=new JMenu(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_MENU"));
              helpMenu.setMnemonic(AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_MENU"));
              
              // Menu order in the bar is File, View, Help.
              menuBar=new JMenuBar();
              menuBar.add(fileMenu);
              menuBar.add(viewMenu);
              menuBar.add(helpMenu);
              
              fileMenu.add(pdfOpenMenuItem);
              fileMenu.add(locationMenuItem);
              fileMenu.addSeparator();
              
              fileMenu.add(editUrlListMenuItem);
              fileMenu.addSeparator();
              
              fileMenu.add(printMenuItem);
              fileMenu.addSeparator();
              
              fileMenu.add(pdfMenuItem);
              fileMenu.add(pngMenuItem);
              fileMenu.add(jpegMenuItem);
              fileMenu.addSeparator();
              
              fileMenu.add(closeMenuItem);
              
              viewMenu.add(thumbnailsMenuItem);
              viewMenu.addSeparator();
              viewMenu.add(nextMenuItem);
              viewMenu.add(previousMenuItem);
              viewMenu.addSeparator();
              
              viewMenu.add(rotateClockwiseMenu);
              viewMenu.add(rotateAnticlockwiseMenu);
              viewMenu.add(fitToWidthMenu);
              viewMenu.add(fitToHeightMenu);
              viewMenu.add(fitToPageMenu);
              viewMenu.addSeparator();
              viewMenu.add(goToPageMenuItem);
              
              viewMenu.addSeparator();
              viewMenu.add(zoominMenuItem);
              viewMenu.add(zoomoutMenuItem);
              viewMenu.add(fullScreenMenuItem);
              
              helpMenu.add(helpMenuItem);
              helpMenu.add(aboutMenuItem);
              
              // percentValues must be non-null here, because JComboBox builds its model from the
              // array and cannot take a null one. A new combo is made on every construction.
              percentCombo = new JComboBox(percentValues);
              KeyValueObject selectObj = getDefaultPercentComboSelectionIndex(percentValues);
              // If no default entry is found, the combo keeps the selection it starts with.
              if(selectObj!=null)
              {
                  percentCombo.setSelectedItem(selectObj) ;
              }
              
              
            // The combo gets whatever listener the outer field holds at this moment. The field is
            // replaced on the next step, so the combo keeps this earlier value.
            percentCombo.addActionListener(AtPdfViewPane.this.actionListener);
              
              
         // From here on the outer field holds a BookmarkSelectionListener. Nothing later in this
         // constructor reads the field, because the local listener shadows it.
         AtPdfViewPane.this.actionListener = new BookmarkSelectionListener();
		 // Hashtable rejects null keys and null values. Every command string and widget put here
		 // must be non-null, and a repeated key replaces the earlier entry.
		 buttonsByCommand.put("FitToWidth", rotateClockwiseButton);
        buttonsByCommand.put(AtPdfViewPane.FIT_TO_HEIGHT, rotateClockwiseButton);
        buttonsByCommand.put("RotateClockwise", rotateClockwiseButton);
        buttonsByCommand.put("RotateAnticlockwise", rotateAntiClockwiseButton);
        buttonsByCommand.put("PDF_URL_CMD", locationButton);
        buttonsByCommand.put("EDIT_URL_LIST", editUrlListButton);
        buttonsByCommand.put(AtPdfViewPane.NEXT_CMD, next);
        buttonsByCommand.put(AtPdfViewPane.PREVIOUS_CMD, previous);
        buttonsByCommand.put(AtPdfViewPane.ZOOMIN_CMD, zoomin);
        buttonsByCommand.put(AtPdfViewPane.ZOOMOUT_CMD, zoomout);
        buttonsByCommand.put(AtPdfViewPane.GO_CMD, go);
        buttonsByCommand.put(AtPdfViewPane.FULL_SCREEN_CMD, fullScreen);
        buttonsByCommand.put(AtPdfViewPane.PRINT_CMD, print);
        buttonsByCommand.put(AtPdfViewPane.PDF_CMD, pdf);
        
        buttonsByCommand.put(AtPdfViewPane.PNG_CMD, png);
        buttonsByCommand.put(AtPdfViewPane.JPEG_CMD, jpeg);
        
        buttonsByCommand.put(AtPdfViewPane.HELP_CMD, help);
        buttonsByCommand.put(AtPdfViewPane.CLOSE_CMD, close);
        
        
        buttonsByCommand.put("PDF_OEPN",pdfOpen);
        buttonsByCommand.put(AtPdfViewPane.THUMBNAILS_CMD,thumbnails);

        // Same rules as buttonsByCommand: no nulls, and a repeated key keeps only the last value.
        preferences.put(AtPdfViewPane.FIT_TO_HEIGHT, rotateClockwiseMenu);
        preferences.put("FitToWidth", rotateClockwiseMenu);
        preferences.put("RotateClockwise", rotateClockwiseMenu);
        preferences.put("RotateAnticlockwise", rotateAnticlockwiseMenu);
        preferences.put("PDF_URL_CMD", locationMenuItem);
        preferences.put("EDIT_URL_LIST", editUrlListMenuItem);
        preferences.put(AtPdfViewPane.NEXT_CMD, nextMenuItem);
        preferences.put(AtPdfViewPane.PREVIOUS_CMD, previousMenuItem);
        preferences.put(AtPdfViewPane.ZOOMIN_CMD, zoominMenuItem);
        preferences.put(AtPdfViewPane.ZOOMOUT_CMD, zoomoutMenuItem);
        
        preferences.put(AtPdfViewPane.GO_CMD, goToPageMenuItem);
        preferences.put(AtPdfViewPane.FULL_SCREEN_CMD, fullScreenMenuItem);
        preferences.put(AtPdfViewPane.PRINT_CMD, printMenuItem);
        preferences.put(AtPdfViewPane.PDF_CMD, pdfMenuItem);
        
        preferences.put(AtPdfViewPane.PNG_CMD, pngMenuItem);
        preferences.put(AtPdfViewPane.JPEG_CMD, jpegMenuItem);
        
        
        preferences.put(AtPdfViewPane.HELP_CMD, helpMenuItem);
        preferences.put("AboutSmartJPrint", aboutMenuItem);
        preferences.put(AtPdfViewPane.CLOSE_CMD, closeMenuItem);
        
        preferences.put("PDF_OEPN",pdfOpenMenuItem);     
        preferences.put(AtPdfViewPane.THUMBNAILS_CMD,thumbnailsMenuItem);
         // Created only when absent. A combo set earlier keeps its own model, listener and
         // tooltip.
         if(locationCombo==null)
	     {
	         // Uses the local listener, and shares PDF_URL_CMD with the location button and menu
	         // item.
	         locationCombo = new LocationComboBox(comboModel,actionListener,"PDF_URL_CMD");
	         locationCombo.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_REMOTE_TOOLTIP"));
	     }
        // Three columns wide. The integer document is installed right after creation, while the
        // field is still empty.
        pageField = new JTextField(3);
        AtIntegerTypeDocument numberDocument = new AtIntegerTypeDocument();
        pageField.setDocument(numberDocument);
        // Six columns wide. The initial text is the resource text followed by the page count; for
        // a pageCount of 12 it is that text with "12" appended.
        printField = new JTextField(6);
        printField.setText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH")+pageCount);
        
        // Inner toolbars use zero gaps and are not floatable. A matte border of (top, left,
        // bottom, right) equal to (0,0,0,1) draws a one-pixel line on the right edge only.
        fileToolBar=  new JToolBar();
        fileToolBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        fileToolBar.setFloatable(false);
        // The line color is taken from the background when the bar is built, made darker.
        fileToolBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,fileToolBar.getBackground().darker()));
        fileToolBar.add(pdfOpen);
        fileToolBar.add(editUrlListButton);        

        // The toolbar title is the same localized text as THUMBNAILS_CMD.
        thumbnailsBar=  new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD"));
        thumbnailsBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        thumbnailsBar.setFloatable(false);
        thumbnailsBar.add(thumbnails);

        browseBar=  new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Browse"));
        browseBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        browseBar.setFloatable(false);
        // A one-pixel line on both the left and right sides separates this group from its
        // neighbours.
        browseBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,browseBar.getBackground().darker()));
        browseBar.add(next);
        browseBar.add(previous);

        pageBar=  new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Page"));
        pageBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        pageBar.setFloatable(false);
        pageBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,pageBar.getBackground().darker()));
        pageBar.add(pageField);
        pageBar.add(go);

        // The page-range field sits before the print and export buttons, so all output actions
        // share one group.
        printBar=new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Print"));
        printBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        printBar.setFloatable(false);
        printBar.setBorder(BorderFactory.createMatteBorder(0,1,0,1,printBar.getBackground().darker()));
        printBar.add(printField);
        printBar.add(print);
        printBar.add(pdf);
        printBar.add(png);
        printBar.add(jpeg);


        rotateBar=new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_RotatePage"));
        rotateBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        rotateBar.setFloatable(false);
        rotateBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,rotateBar.getBackground().darker()));
        rotateBar.add(rotateClockwiseButton);
        rotateBar.add(rotateAntiClockwiseButton);
        rotateBar.add(fitToWidthButton);
        rotateBar.add(fitToHeightButton);
        rotateBar.add(fitToPageButton);

        zoomBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("Zoom"));
        zoomBar.setLayout(new FlowLayout(FlowLayout.LEADING,0,0));
        zoomBar.setFloatable(false);
        zoomBar.setBorder(BorderFactory.createMatteBorder(0,0,0,1,zoomBar.getBackground().darker()));
        // Zoom out comes before zoom in, followed by the percent choice and full screen.
        zoomBar.add(zoomout);
        zoomBar.add(zoomin);
        zoomBar.add(percentCombo);
        zoomBar.add(fullScreen);
       
        // Lays out the address label, combo and go button on one GridBagLayout row.
        locationBar = new JToolBar(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ADDRESS"));
         locationBar.setLayout(new GridBagLayout());
         locationBar.setFloatable(false);


         JLabel address=new JLabel(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ADDRESS"));
         // The constraint arguments are gridx, gridy, gridwidth, gridheight, weightx and weighty.
         // A weightx of 0 keeps the label at its preferred width.
         locationBar.add(address,
                 new GridBagConstraints(0, 0, 1, 1, 0, 1,
                     GridBagConstraints.NORTHEAST,
                      GridBagConstraints.BOTH,
                     new Insets(0, 2, 2, 2), 0, 0));

          // weightx is 1 only here, so the combo takes all extra horizontal space on the row.
          locationBar.add(locationCombo,
                 new GridBagConstraints(1, 0, 1, 1, 1, 1,
                     GridBagConstraints.NORTHEAST,
                       GridBagConstraints.BOTH,
                      new Insets(0, 0, 2, 2), 0, 0));

           // weightx 0 keeps the button at its preferred width at the right end of the row.
           locationBar.add(locationButton,
                 new GridBagConstraints(2, 0, 1, 1, 0, 1,
                     GridBagConstraints.NORTHEAST,
                       GridBagConstraints.BOTH,
                     new Insets(0, 0, 2, 2), 0, 0));

        // A horizontal gap of 10 puts space between the groups, while each group inside keeps zero
        // gaps.
        AtInsetsPanel barContainer = new AtInsetsPanel(new FlowLayout(FlowLayout.LEADING,10,0));
        barContainer.setInsets(new Insets(2,2,2,2));
        barContainer.add(thumbnailsBar);
        barContainer.add(browseBar);
        barContainer.add(pageBar);
        barContainer.add(printBar);
        barContainer.add(rotateBar);
        barContainer.add(zoomBar);
        barContainer.add(help);
        
        // Nesting two zero-gap FlowLayout panels keeps the toolbars at their preferred sizes and
        // left-aligned, instead of stretching them across the width.
        JPanel firstRow=new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
        firstRow.add(fileToolBar);
        firstRow.add(barContainer);
        JPanel wholePanel=new JPanel(new FlowLayout(FlowLayout.LEADING,0,0));
        wholePanel.add(firstRow);
        

        // The toolbars go in NORTH and the address bar in CENTER, so the address bar gets whatever
        // height is left.
        setLayout(new BorderLayout(1,1));
        add(wholePanel, BorderLayout.NORTH);
   
       add(locationBar,BorderLayout.CENTER);
      
       // Pairs printField with PRINT_CMD, the command shared by the print button and menu item,
       // through the local listener.
       new EnterKeyBinder(actionListener,printField,AtPdfViewPane.PRINT_CMD);
	   // Pairs pageField with GO_CMD, the command shared by the go button and the go-to-page menu
	   // item.
	   new EnterKeyBinder(actionListener,pageField,AtPdfViewPane.GO_CMD);
           }
       }

}
