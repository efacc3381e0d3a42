package com.selnorio.pdfprint;
import com.selnorio.swing.AtMouseWheelScrollListener;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AtPdfViewPane extends JPanel {

    // ============================================================================
    // Local data --------------------------------------------------------
    // ===========================================================================
    private AtPdfStreamPrinter pdfPrinter;
    /** The PDF pages for the current document. */
    private AtStreamPdfPage[] pages;
    // current page that is displayed
    private int currentPageIndex = 0;
    /** Page control panel.  */
    private ControlPanel controlPanel;
    private Container container;
    protected JLabel pageNo;
    /** display left bookmark pane / Thumbnail pane or not.   */
    private boolean thumbnailsVisible = true;
    protected PageView pageView;
    protected JScrollPane pageScroller;
    protected ThumbnailsPanel thumbnailsView;
    protected JSplitPane splitPane;
    protected JScrollPane thumbnailsScroller;
    protected int splitLocation = 110;
    protected Dimension size = new Dimension(780, 500);
    protected LocationComboBox locationCombo;
    /**  Status Bar */
    protected StatusBarControl statusBar = null;
    /** left Tab pane which contain two panes -- bookmark pane and  thumbnail pane.  */
    protected JTabbedPane leftTab = new JTabbedPane(JTabbedPane.TOP);
    // docu bookmark
    protected JSplitPane bookmarkSplitPane;
    protected JScrollPane bookmarkScroller;
    protected JTree bookmarkTree;
    protected JScrollPane customTreeScroller;
    protected JTree customTree;


    /**
     * These constants are used for storing user preferences in the 
     * AtPdfViewPane.PROPERTIES_FILE file.
     */
    private static final String PROPERTIES_FILE = ".smartjprint_properties";
    /**
     * The key for the last opened location. loadUserPreferences2 reads it back into currentUrl.
     */
    private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";
    /**
     * User preferences: whether to restore user-preferences or not.
     */
    protected boolean restoreUserPreferences = true;
    /** Next page. */
    protected JMenuItem nextMenuItem;
    /** Previous page menu item. */
    protected JMenuItem previousMenuItem;
    private Hashtable preferences;
    private boolean busy;
    private JPanel toolPanel;
    boolean pageViewCreated;
    private Cursor defaultCursor;
    private Cursor handClosedCursor;
    private Cursor waitCursor;
    private boolean cursorsReady;
    private boolean editable;
    private DefaultComboBoxModel comboModel;
    private Rectangle gotoBounds;
    private Boolean autoSelect;
    private String currentUrl;
    private String[] extensions;
    private FontMetrics fontMetrics;


    /**
     * Create the status bar.
     * 
     * @return the status bar control.
     */
    protected StatusBarControl createStatusPane() {
        return new StatusBarControl();
    }

    private void setDocument(AtStreamPdfPage[] pages, AtPdfStreamPrinter printer) {
        pdfPrinter = printer;
        this.pages = pages; 
        
        currentPageIndex = 0;    
        
        // Only a view kept from an earlier document exists at this point, so the zoom is reset
        // there before the new pages are shown.
        if(pageView != null)
            pageView.adjustZoom(3);

        // new document, so start with a nice simple view
        int noOfPages = 0;
        if(pages != null)    noOfPages = pages.length;
            
        // The order matters here. createPageView builds splitPane and statusBar, and
        // updatePageCount builds toolPanel; attachToPane needs all three. show(0) then needs
        // controlPanel and pageView.
        createPageView();

        updatePageCount(noOfPages);
        attachToPane();
        markCursorsReady();
        installActionListener();
        // addListeners copies the loaded ThumbnailsVisible preference into thumbnailsVisible, so
        // it must run before the check below. It only does this on its first call.
        addListeners();

        // Hide the pages pane if the user has indicated that they want it to
        // stay hidden
        if (!thumbnailsVisible) {
            splitPane.setDividerLocation(0);
        }

        if (thumbnailsView != null) {
            thumbnailsView.refresh();
        }
        this.validate();

        locationCombo.validate();

        // forward to the 1st page
        show(0);
    }



    private void updatePageCount(int noOfPages) {

        // The busy flag means ControlPanel and toolPanel are built once, with the first document's
        // page count. Later documents only change the print text.
        if (!this.busy) {
            controlPanel = new ControlPanel(noOfPages);
            toolPanel = new JPanel(new BorderLayout());
            toolPanel.add(controlPanel, BorderLayout.NORTH);
            this.busy = true;
        }

        // The text is a resource prefix plus the count, e.g. the PDF_ONE_DASH text followed by 12
        // for a 12-page document. Zero or a negative count uses the PDF_ZERO_DASH prefix.
        if(noOfPages <= 0){
            controlPanel.setPrintText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO_DASH") + noOfPages);
        } else{
            controlPanel.setPrintText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ONE_DASH") + noOfPages);
        }

    }

    private void createPageView() {
        // The views are built once per pane. Later documents reuse them.
        if (!this.pageViewCreated) {
            if (statusBar == null) {
                statusBar = createStatusPane();
            }
            pageView = new PageView();
            pageView.setFocusable(true);
            pageView.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    pageView.grabFocus();
                }


                @Override
                public void mousePressed(final MouseEvent e) {
                    pageView.setCursor(handClosedCursor);
                }


                @Override
                public void mouseReleased(final MouseEvent e) {
                    pageView.setCursor(waitCursor);
                }


                @Override
                public void mouseExited(MouseEvent e) {
                    pageView.setCursor(defaultCursor);
                }


                @Override
                public void mouseEntered(final MouseEvent e) {
                    pageView.setCursor(waitCursor);
                }
            });
            pageView.addMouseMotionListener(new MouseMotionListener() {
                Point p = new Point();


                @Override
                public void mouseDragged(final MouseEvent e) {
                        if(p == null)
                        {
                            return;
                        }
                        JScrollBar vBar = pageScroller.getVerticalScrollBar();
                        JScrollBar hBar = pageScroller.getHorizontalScrollBar();
                        Point p1 = new Point((int)e.getPoint().getX() - hBar.getValue(),
                                             (int)e.getPoint().getY() - vBar.getValue());
                        int iLastHScrollPos = (int)(hBar.getValue() - (p1.getX()-p.getX()));
                        int iLastVScrollPos = (int)(vBar.getValue() - (p1.getY()-p.getY()));
                        hBar.setValue(iLastHScrollPos);
                        vBar.setValue(iLastVScrollPos);
                        // Stores the new position as the base for the next drag event. Without it
                        // each delta would be taken from the starting point and the scrolling
                        // would speed up.
                        p.setLocation(p1);
                }


                @Override
                public void mouseMoved(final MouseEvent e) {
                        JScrollBar vBar = pageScroller.getVerticalScrollBar();
                        JScrollBar hBar = pageScroller.getHorizontalScrollBar();
                        
                        p.setLocation(e.getPoint().getX() - hBar.getValue(),e.getPoint().getY() - vBar.getValue());  
                }
            });
            
            thumbnailsView = new ThumbnailsPanel();
            // make scrollable; increase scroll speed
            thumbnailsScroller = new JScrollPane(thumbnailsView);            
            new AtMouseWheelScrollListener(thumbnailsScroller, 25); // enable mouse wheel scrolling
                        
            AtPdfTOCNodeData rootTocNodeData = new AtPdfTOCNodeData("", null, null, null, null);            
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootTocNodeData);
            bookmarkTree = new JTree(rootNode);
            bookmarkTree.addTreeSelectionListener(new BookmarkSelectionListener());
            bookmarkTree.setCellRenderer(new com.selnorio.pdfprint.bookmarks.BookmarkRenderer());
            ToolTipManager.sharedInstance().registerComponent(bookmarkTree);
                        
            bookmarkScroller = new JScrollPane(bookmarkTree);
            new AtMouseWheelScrollListener(bookmarkScroller, 25); // enable mouse wheel scrolling
            
            // Custom toc tree
            AtPdfTOCNodeData rootTocNodeData2 = new AtPdfTOCNodeData("", null, null, null, null); 
            DefaultMutableTreeNode rootNode2 = new DefaultMutableTreeNode(rootTocNodeData2);
            this.customTree = new JTree(rootNode2);
            customTree.addTreeSelectionListener(new BookmarkSelectionListener());
            customTree.setCellRenderer(new com.selnorio.pdfprint.bookmarks.BookmarkRenderer());
            ToolTipManager.sharedInstance().registerComponent(customTree);
                        
            this.customTreeScroller = new JScrollPane(customTree);
            new AtMouseWheelScrollListener(customTreeScroller, 25); //enable mouse wheel scrolling
                        
            // just display the default bookmark tree on initial
            bookmarkSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, bookmarkScroller, customTreeScroller);                                                                                
            // At first only the bookmark tree shows in the vertical split. The custom TOC pane
            // stays hidden.
            customTreeScroller.setVisible(false);
                                    
            pageScroller = new JScrollPane(pageView);
            pageView.setAutoscrolls(true);
            pageScroller.setWheelScrollingEnabled(true);
            new AtMouseWheelScrollListener(pageScroller, 25); // enable mouse wheel scrolling

            leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), thumbnailsScroller);
            leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BOOKMARKS"), bookmarkSplitPane);        
            
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftTab, pageScroller);
            splitPane.setDividerSize(3);
            // The divider starts at splitLocation, 110 pixels from the left.
            splitPane.setDividerLocation(splitLocation);
            
            // keep the bookmark selection in step with the displayed page
            leftTab.addChangeListener(new ChangeListener(){
                            public void stateChanged(ChangeEvent e) {
                                            // This only reacts when the Bookmarks tab becomes
                                            // selected. With no selection, the bookmark for the
                                            // displayed page is selected.
                                            if(leftTab.getSelectedComponent() == bookmarkSplitPane){
                                                    if (bookmarkTree.getSelectionPath()==null){
                                                            //nothing  selected
                                                            selectBookmark(getDisplayedPageIndex());                                                                        
                                                    } else                                                                                                        {  
                                                        TreePath tp = bookmarkTree.getSelectionPath();                                                            
                                                            DefaultMutableTreeNode dmtn =(DefaultMutableTreeNode)tp.getLastPathComponent();                                                            
                                                            if (dmtn!=null){
                                                                AtPdfTOCNodeData tnd= (AtPdfTOCNodeData)dmtn.getUserObject();                                                                                                                                                                                                                                           
                                        
                                                                    String pageNo = tnd.getPageNo(); 
                                                                    // A page number that cannot be parsed is logged and
                                                                    // the current selection is kept.
                                                                    try{
                                                                                    if(pageNo != null && Integer.parseInt(pageNo) != getDisplayedPageIndex()){
                                                                                        selectBookmark(getDisplayedPageIndex());
                                                                                    }
                                                    }catch(Throwable t){AtDebug.debug(t);}                                                                                                                                                                                                     
                                                            } else                                                                                                                                                
                                                                    selectBookmark(getDisplayedPageIndex());                                                                        
                                                    }
                                            }
                            }                
            });
            
            this.pageViewCreated = true;
        }
    }
    
    public void selectBookmark(int pageIndex){
        try{
            DefaultMutableTreeNode rootNode =(DefaultMutableTreeNode)(bookmarkTree.getModel()).getRoot();
            DefaultMutableTreeNode foundNode =findBookmarkByPageIndex(rootNode,pageIndex);
            if (foundNode!=null){
                //expand the tree to the selected node
                TreePath treePath = new TreePath(foundNode.getPath());  
                // The node is expanded, made visible and scrolled to before its row is looked up,
                // because getRowForPath returns -1 for a path hidden under a collapsed parent.
                bookmarkTree.expandPath(treePath);                                                                    
                //make the selected treenode visible in the JTree
                bookmarkTree.makeVisible(treePath);                                                      
                bookmarkTree.scrollPathToVisible(treePath);                    
                //get the current selected row number     
                int foundNodeRow =bookmarkTree.getRowForPath(treePath);
                AtDebug.debug("foundNode row for selection change="+foundNodeRow);
                // The row can still be -1, for example when the root is not shown, and then the
                // selection is left unchanged. All errors here are logged and swallowed.
                if (foundNodeRow>=0){
                    //select the specified node
                    bookmarkTree.setSelectionInterval(foundNodeRow,foundNodeRow);
                }                    
            }
                    
        } catch (Throwable t){AtDebug.debug(t);}    
    }
    
    //find  the bookmarknode by the page index
    public DefaultMutableTreeNode findBookmarkByPageIndex(DefaultMutableTreeNode aTreeNode, int pageIndex) {
        if (aTreeNode!=null){
            AtPdfTOCNodeData tnd = (AtPdfTOCNodeData)aTreeNode.getUserObject();
            // A node without user data ends the search of its whole subtree. Its children are not
            // visited.
            if (tnd==null)
                return null;
            String pageNo = tnd.getPageNo();
            // TOC page numbers are one-based, so page "3" matches pageIndex 2. A null or empty
            // page number never matches. A non-numeric one throws NumberFormatException out to the
            // caller.
            if (pageNo!=null&&!pageNo.equals("")&&Integer.parseInt(pageNo)-1==pageIndex){
                return aTreeNode;
            }
            // The search is depth-first in pre-order, so the first matching bookmark wins when
            // several point to the same page.
            Enumeration enumeration = aTreeNode.children();
            while (enumeration!=null && enumeration.hasMoreElements()){
                Object childNode =enumeration.nextElement();
                DefaultMutableTreeNode foundNode = findBookmarkByPageIndex((DefaultMutableTreeNode)childNode,pageIndex);                    
                if (foundNode!=null)
                    return foundNode;            
            }
            
        }
        return null;
    }

    public JMenuBar getMenuBar() {
        // controlPanel only exists after the first document has been set.
        return controlPanel.getMenuBar2();
    }

    /**
     * Get the toolbar.  This implementation returns a JPanel which
     * contains the page control panel.
     */
    public Component getToolbar() {
        return toolPanel;
    }

    public void removeToolbar() {
        // container is set by attachToPane, so this and resetToolbar need a document to have been
        // set first.
        container.remove(toolPanel);
        container.validate();
    }

    public void resetToolbar() {
        // The toolbar is removed first so that it is put back once, at the north.
        container.remove(toolPanel);
        container.add(toolPanel, BorderLayout.NORTH);
        container.validate();
    }

    private void attachToPane() {
        // The first call builds the layout: the toolbar at the north, the status bar at the south
        // and the split pane in the center. Later calls only put splitPane back in the center.
        if (this.container == null) {
            this.container = this;
            this.container.removeAll();
            this.container.setLayout(new BorderLayout(0, 0));
            this.container.add(toolPanel, BorderLayout.NORTH);
            this.container.add(statusBar.statusPane, BorderLayout.SOUTH);
            this.container.add(splitPane, BorderLayout.CENTER);

        }
        this.container.remove(splitPane);
        this.container.add(splitPane, BorderLayout.CENTER);
        container.validate();
    }

    private Cursor createCursor(ImageIcon img) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The hotspot is at (10,10) in image pixels. Toolkit.createCustomCursor rejects a hotspot
        // outside the cursor bounds.
        Point hotspot = new Point(10, 10);
        return tk.createCustomCursor(img.getImage(), hotspot, "");
    }

    private void markCursorsReady() {
        if (!this.cursorsReady) {
            this.cursorsReady = true;
        }
    }

    private void addListeners() {
        // The editable flag makes this run only once per pane.
        if (this.editable) {
            return;
        }

        setFocusable(true);

        if (autoSelect != null) {
            thumbnailsVisible = autoSelect.booleanValue();
        }

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Keeps the latest size for getDefaultViewSize, which returns 780x500 until the
                // first resize.
                size = e.getComponent().getSize();
            }
        });
        
        locationCombo.setSelectedItem(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"));
        this.editable = true;
    }
    /**
     * Called when this component is no longer needed to stop background
     * processing and release allocated resources.
     */
    public void destroy() {
        // Preferences are saved before loading is stopped.
        if (restoreUserPreferences) {
            saveUserPreferences();
        }
        stopCurrentLoading();
    }

    /**
     * Get current document pages.
     * @return the current pages.
     */
    public AtStreamPdfPage[] getPages() {
        return pages;
    }

    /**
     * set the current document pages.
     * @param pages the pages to set
     */
    public void setPages(AtStreamPdfPage[] pages) {
        // Only the array is replaced. currentPageIndex and the controls keep their values, so
        // currentPageIndex must stay below the new length before getDisplayedPage or showNext is
        // used.
        this.pages = pages;
    }

    /**
     * Show page.
     * @param index page index.
     */
    protected void show(int index) {
        Object item = null;
        // With no pages, the view is cleared and the controls show page info -1 and the text
        // "0-0". Nothing else is changed.
        if(pages == null || pages.length == 0)
        {
            pageView.pageImage = null;
            controlPanel.showPageInfo(-1);
            controlPanel.setPrintText(String.valueOf(0) + "-" + String.valueOf(0));
            controlPanel.showPageOfTotal(0);
            controlPanel.setPageNumber(0);
            pageView.validate();
            pageView.repaint();
            return;
        }
        // index must be in 0..pages.length-1, otherwise this throws
        // ArrayIndexOutOfBoundsException.
        AtStreamPdfPage page = pages[index];
        // The current zoom is copied into the page before setPage, so the page renders at the zoom
        // already shown.
        page.getMediaBoxInfo().setZoom(pageView.getZoomFactor());

        pageView.setPage(page);

        
        // On a one-page document both the previous and next controls end up disabled.
        if (index == 0) {
            controlPanel.getPreviousButton().setEnabled(false);
            previousMenuItem.setEnabled(false);
        } else {
            controlPanel.getPreviousButton().setEnabled(true);
            previousMenuItem.setEnabled(true);
        }

        if (index == this.pages.length - 1) {
            controlPanel.getNextButton().setEnabled(false);
            nextMenuItem.setEnabled(false);
        } else {
            controlPanel.getNextButton().setEnabled(true);
            nextMenuItem.setEnabled(true);
        }
        currentPageIndex = index;
        controlPanel.showPageInfo(index);
        controlPanel.getPageField().setText(String.valueOf(index + 1));
        controlPanel.setZoomPercent(pageView.getZoomFactor() * 100F,false);
    }

    /**
     * Get the currently displayed page as an Image.
     * @return currently displayed page as an Image.
     */
    public BufferedImage getPageAsImage() {
        return (pageView.getPageImage());
    }

    /**
     * Loads and displays the next page of the current document.
     */
    public void showNext() {
        if ((this.pages.length - 1) >= currentPageIndex + 1) {
            show(currentPageIndex + 1);
            thumbnailsView.selectThumbnail(getDisplayedPageIndex());
        }
    }

    /**
     * Loads and displays the page previous to the current page of the
     * current document.
     */
    public void showPrevious() {
        if ((currentPageIndex - 1) >= 0) {
            show(currentPageIndex - 1);
            thumbnailsView.selectThumbnail(getDisplayedPageIndex());
        }
    }

    /**
     * Navigate to last page.
     */
    public void showLast() {
        // With zero pages the check fails and nothing happens.
        if ((this.pages.length - 1) >= 0) {
            show(this.pages.length - 1);
            thumbnailsView.selectThumbnail(getDisplayedPageIndex());
        }
    }

    /**
     * Navigate to first page.
     */
    public void showFirst() {
            // There is no bounds check. An empty document takes the empty branch of show.
            show(0);
            thumbnailsView.selectThumbnail(getDisplayedPageIndex());      
    }

    /**
     *
     * @param index page index.
     */
    public void showPageIndex(int index) {
        // Only the upper bound is checked here, so index must not be negative.
        if (index <= (this.pages.length - 1)) {
            show(index);
            thumbnailsView.selectThumbnail(getDisplayedPageIndex());
        }
    }

    /**
     * Get the index of the page currently displayed
     * @return page index.
     */
    public int getDisplayedPageIndex() {
        return (currentPageIndex);
    }

    /**
     * Get the currently displayed page.
     * @return the currently displayed page.
     */
    public AtStreamPdfPage getDisplayedPage() {
        return (pages[currentPageIndex]);
    }
    /**
     * Get the page by index.
     * @param index page index.
     * @return the page.
     */
    public AtStreamPdfPage getPageAt(int index) {
        return (pages[index]);
    }

    /**
     * Get the page count for the document.
     * @return the page count.
     */
    public int getPageCount() {
        // A null page array counts as zero pages.
        if (pages == null) {
            return (0);
        }
        return (pages.length);
    }

    // =========================================================================
    // ====USER_PREFERENCES======= USER_PREFERENCES ======== USER_PREFERENCES==
    // =========================================================================
    /**
     * Save some user preferences to a properties file, so that they can be
     * reloaded in a subsequent session.
     */
    public void saveUserPreferences() {
        //save user preferences
        LinkedHashMap userPrefs = new LinkedHashMap();
        // save last-opened locations history
        DefaultComboBoxModel m = (DefaultComboBoxModel) locationCombo.getModel();
        for (int i = 0; i < m.getSize(); i++) {
            userPrefs.put("PdfUrl" + i, m.getElementAt(i));
        }
        // save our actual window position/size (raw bounds or something like 
        // frame bounds)...
        Rectangle gotoBounds = this.getBounds();
        Window w = AtComponentUtil.getWindowForComponent(this);
        if (w != null) {
            gotoBounds = w.getBounds();
        }
        // Written as space-separated "x y width height", the format that loadUserPreferences2
        // splits apart.
        String wb = gotoBounds.x + " " + gotoBounds.y + " " + gotoBounds.width + " " + gotoBounds.height;
        userPrefs.put("WindowBounds", wb);
        AtDebug.debug("saveUserPreferences()...saved windowBounds=" + wb);
        // save whether to show thumbnails or bookmarks                                         
        String autoSelect = "true";
        if (!thumbnailsVisible) {
            autoSelect = "false";
        }
        userPrefs.put("ThumbnailsVisible", autoSelect);
        // save last-opened-folder
        String lastDir = ".";
        if (currentUrl != null) {
            lastDir = currentUrl;
        }
        userPrefs.put(AtPdfViewPane.LAST_DIRECTORY_KEY, lastDir);
        
        //get user preferences file
        FileOutputStream out = null;
        
        try {
            String userDir = System.getProperty("user.home");
            if (userDir != null) {
                String fullPathname = userDir + System.getProperty("file.separator") + PROPERTIES_FILE;
                out = new FileOutputStream(fullPathname);
            }
        } catch (Throwable t) {
            AtDebug.debug(t);
        }
        if (out != null) {
            try {
                Properties prop = new Properties();
                // Properties is a Hashtable, so the insertion order of the LinkedHashMap is not
                // kept in the stored file.
                prop.putAll(userPrefs);                
                prop.store(out, "Smart JPrint - User preferences");        
            } catch (Throwable t) {
                AtDebug.debug(t);
            }
        }
    }

    private void loadUserPreferences2() {
        AtDebug.debug("loadUserPreferences()");
        //load user preferences      
        FileInputStream in = null;

        //get user preferences file
        try {
            String userDir = System.getProperty("user.home");
            if (userDir != null) {
                String fullPathname = userDir + System.getProperty("file.separator") + PROPERTIES_FILE;
                in = new FileInputStream(fullPathname);
            }
        } catch (Throwable t) {
            //ignore
        }

		// A missing file or missing user.home loads nothing, and gotoBounds stays null.
		if (in != null) {
            try {
                ArrayList recentUrls = new ArrayList();
                ArrayList recentUrlPrefKeys = new ArrayList();
                Properties prop = new Properties();
                prop.load(in);
                // Properties.keys() has no defined order, so recentUrls follows hash-table order,
                // not the index suffix written by saveUserPreferences.
                Enumeration e = prop.keys();
                while (e != null && e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    String val = prop.getProperty(key);
                    if (key == null) {
                        continue;
                    }
                    // Keys are matched by substring, so any key that contains the text counts, not
                    // just an exact key.
                    if (key.indexOf("PdfUrl") >= 0) {
                        recentUrlPrefKeys.add(key);
                        recentUrls.add(val);
                    } else if (key.indexOf("WindowBounds") >= 0) {
                        StringTokenizer st = new StringTokenizer(val, " ");
                        try {
                            String x = st.nextToken();
                            String y = st.nextToken();
                            String w = st.nextToken();
                            String h = st.nextToken();
                            // Fewer than four tokens leave gotoBounds unchanged. A number that
                            // fails to parse after this line leaves a partly filled Rectangle. The
                            // value "100 50 780 500" gives x=100, y=50, width=780, height=500.
                            gotoBounds = new Rectangle();
                            gotoBounds.x = Integer.parseInt(x);
                            gotoBounds.y = Integer.parseInt(y);
                            gotoBounds.width = Integer.parseInt(w);
                            gotoBounds.height = Integer.parseInt(h);
                        } catch (Throwable t) {
                            //ignore
                        }
                    } else if (key.indexOf("ThumbnailsVisible") >= 0) {
                        boolean b = true;
                        // Only the exact text "false" hides the thumbnails. Any other value shows
                        // them.
                        if (val.equals("false")) {
                            b = false;
                        }
                        autoSelect = new Boolean(b);
                    } else if (key.indexOf(AtPdfViewPane.LAST_DIRECTORY_KEY) >= 0) {
                        currentUrl = val;
                    }
                }
                // load recent urls history                   
                for (int i = recentUrls.size() - 1; i >= 0; i--) {
                    String u = (String) recentUrls.get(i);
                    comboModel.addElement(u);
                }
            } catch (Throwable t) {
                //ignore
            }
        }
		AtDebug.debug("found windowBounds=" + this.gotoBounds);
    }

    public Rectangle getUserPreferredViewSize() {
        // Null until a stored WindowBounds value has been loaded.
        return gotoBounds;
    }
    
    public Dimension getDefaultViewSize() {
        return size;
    }


}
