package com.selnorio.pdfprint;
import com.selnorio.common.KeyValueObject;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class AtPdfViewPane extends JPanel {

  /**
   * An inner (non-static) class, because it reads the enclosing pane's extensions array. That
   * array is set by a field initializer, so it is in place before any chooser can be built from
   * this pane.
   */
  private class PdfFileChooser extends AtFileChooser {
    public PdfFileChooser(File lastFile) {
      super(lastFile,
        AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"),
        AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT"),
          AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_SELECT"),
          AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SELECT_PDF_FILE"),
        AtPdfViewPane.this.extensions,
        AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"), false);
    }

    /**
     * Exposes the protected JFileChooser held by AtFileChooser, for callers that need to configure
     * or query it directly.
     */
    public JFileChooser getFileChooser() {
      return this.fileChooser;
    }

  }

  /** The user preferences file name. */
  private static final String PROPERTIES_FILE = ".smartjprint_properties";

  /** The user preference key for the PDF URL. */
  private static final String PDF_URL_PREF_KEY = "PdfUrl";

  /** The user preference key for the window location and size. */
  private static final String WINDOW_BOUNDS_KEY = "WindowBounds";

  /** The user preference key for whether the thumbnails are visible. */
  private static final String THUMBNAILS_VISIBLE_KEY = "ThumbnailsVisible";

  /** The user preference key for the last opened directory. */
  private static final String LAST_DIRECTORY_KEY = "LastOpenedDirectory";

  /** Fit to window width display mode */
  public static final String FIT_TO_WIDTH_CMD = "FitToWidth";

  /** Fit to window height display mode */
  public static final String FIT_TO_HEIGHT_CMD = "FitToHeight";

  /**
   * Each button key below holds the same string as its command here, e.g. FIT_TO_PAGE and
   * FIT_TO_PAGE_CMD are both "fitToPage". A key and its command are therefore interchangeable, and
   * both must change together.
   */
  public static final String FIT_TO_PAGE_CMD = "fitToPage";

  public static final String ROTATE_PAGE_CLOCKWISE_CMD =
      "RotateClockwise";

  public static final String ROTATE_PAGE_ANTICLOCKWISE_CMD =
      "RotateAnticlockwise";

  /** The action command for the URL action button. */
  public static final String PDF_URL_GO_CMD = "PDF_URL_CMD";

  /** The action command for the OPEN action buttons. */
  public static final String OPEN_PDF_CMD = "PDF_OEPN";

  /** The action command for the edit-url-list action button. */
  public static final String EDIT_URL_LIST_CMD = "EDIT_URL_LIST";

  /** The action command for the thumbnails action button. */
  public static final String THUMBNAILS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_CMD");

  /** The action command for the next action button. */
  public static final String NEXT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Next");

  /** The action command for the previous action button. */
  public static final String PREVIOUS_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Previous");

  /** The action command for the go action button. */
  public static final String GO_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Go");

  /** The action command for the zoom in action button. */
  public static final String ZOOMIN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomin");

  /** The action command for the zoom out action button. */
  public static final String ZOOMOUT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Zoomout");

  /** The action command for the full screen action button. */
  public static final String FULL_SCREEN_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("FULL_SCREEN");

  /** The action command for print and page setup. */
  private static final String PRINT_PAGE_SETUP_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_AND_PAGE_SETUP_CMD");

  /** The action command for the print button. */
  public static final String PRINT_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("Print");

  /** The action command for the pdf button. */
  public static final String PDF_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF");

  /** The action command for the png button. */
  public static final String PNG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PNG");

  /** The action command for the jpeg button. */
  public static final String JPEG_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_JPEG");

  /** The action command for the help button. */
  public static final String HELP_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("HELP");

  /** The action command for the about menu item. */
  public static final String ABOUT_CMD = "AboutSmartJPrint";

  /** The action command for the close action. */
  public static final String CLOSE_CMD = AtCommonResource.MESSAGE_RESOURCE.getText("CLOSE");

  /** The action command for selections in the bookmark tree. */
  public static final String BOOKMARK_SELECTION_CMD = "bookmarkSelection";

  /** The action command for selections in the thumbnails panel. */
  public static final String THUMBNAIL_SELECTION_CMD = "thumbnailSelection";

  /** Fit-to-width toolbar button. */
  public static final String FIT_TO_WIDTH_BUTTON = "FitToWidth";

  /** Fit-to-height toolbar button. */
  public static final String FIT_TO_HEIGHT = "FitToHeight";

  /** Fit-to-page toolbar button. */
  public static final String FIT_TO_PAGE = "fitToPage";

  /** Clockwise rotation toolbar button. */
  public static final String OTATE_PAGE_CLOCKWISE_BUTTON =
      "RotateClockwise";

  /** Counter-clockwise rotation toolbar button. */
  public static final String ROTATE_PAGE_ANTICLOCKWISE_BUTTON =
      "RotateAnticlockwise";

  /** PDF URL "Go" toolbar button. */
  public static final String URL_ACTION_BUTTON = "PDF_URL_CMD";

  /** Edit URL list toolbar button. */
  public static final String EDIT_URL_LIST_BUTTON = "EDIT_URL_LIST";

  /** Open file toolbar button. */
  public static final String OPEN_PDF_BUTTON = "PDF_OEPN";

  /** Thumbnails toolbar button. */
  public static final String THUMBNAILS_BUTTON = THUMBNAILS_CMD;

  /** Next page toolbar button. */
  public static final String NEXT_BUTTON = NEXT_CMD;

  /** Previous page toolbar button. */
  public static final String PREVIOUS_BUTTON = PREVIOUS_CMD;

  /** "Go" (to specified page) toolbar button. */
  public static final String GO_BUTTON = GO_CMD;

  /** Print button. */
  public static final String PRINT_BUTTON = PRINT_CMD;

  /** PDF button. */
  public static final String PDF_BUTTON = PDF_CMD;

  /** PNG button. */
  public static final String PNG_BUTTON = PNG_CMD;

  /** JPEG button. */
  public static final String JPEG_BUTTON = JPEG_CMD;

  /** Zoom in button. */
  public static final String ZOOMIN_BUTTON = ZOOMIN_CMD;

  /** Zoom out button. */
  public static final String ZOOMOUT_BUTTON = ZOOMOUT_CMD;

  /** Full screen button. */
  public static final String ZOOM_NORMAL_BUTTON = FULL_SCREEN_CMD;

  /** Help button. */
  public static final String HELP_BUTTON = HELP_CMD;

  /**
   * About menu item.
   */
  public static final String ABOUT_MENU = ABOUT_CMD;

  /**
   * Used to look up the bookmark selection tool.
   */
  public static final String BOOKMARK_SELECTION = BOOKMARK_SELECTION_CMD;

  /**
   * Used to look up the thumbnail selection tool.
   */
  public static final String THUMBNAIL_SELECTION = THUMBNAIL_SELECTION_CMD;

  /** Clockwise rotation index. */
  public static final int CLOCKWISE = 1;

  /** Anticlockwise rotation index. */
  public static final int ANTICLOCKWISE = 2;

  /** Our zoom-in scale keys. */
  public static final int ZOOMIN = 1;

  /** Our zoom-out scale key. */
  public static final int ZOOMOUT = 2;

  /** Our "normal size" zoom scale key. */
  public static final int ZOOM_TO_NORMAL = 3;

  /**
   * printer2 is built with the pane, while printer starts out null.
   */
  private AtPdfStreamPrinter printer2 = new AtPdfStreamPrinter();
  private AtPdfStreamPrinter printer;
  private AtStreamPdfPage[] pages;
  private int currentPageIndex = 0;

  private int pageIndex;
  private ControlPanel controlPanel;

  private NavigationState navigationState = new NavigationState();

  private Container container;

  /** A label displayed after the page field. */
  private JLabel pageOfLabel = new JLabel(String.valueOf(0), JLabel.TRAILING);

  protected JLabel pageNo = new JLabel("0", JLabel.TRAILING);

  /** Thumbnails panel visibility flag. */
  private boolean thumbnailsVisible = true;

  /** Divider location saved while the left pane is hidden. */
  private int savedDividerLocation = -1;

  /** Our page view which draws the PDF graphics. */
  protected PageView pageView;

  /** A scroller containing the pageView. */
  protected JScrollPane pageScroller;

  /** The thumbnails panel. */
  protected ThumbnailsPanel thumbnailsView;

  /** Page/thumbnails internal panel split. */
  protected JSplitPane splitPane;

  /** A scroller containing the thumbnails view. */
  protected JScrollPane thumbnailsScroller;

  /** The splitter location. */
  protected int splitLocation = 110;

  /** Default size. */
  protected Dimension size = new Dimension(780, 500);

  /** A combo box for pdf URLs and files. */
  protected LocationComboBox locationCombo;

  /** A status bar. */
  protected StatusBarControl statusBar;

  /** A tabbed pane for the pages/bookmarks panes. */
  protected JTabbedPane leftTab = new JTabbedPane(JTabbedPane.TOP);

  /** A split panel for the bookmark tree and custom tree. */
  protected JSplitPane bookmarkSplitPane;

  /** A scroller containing the bookmark tree. */
  protected JScrollPane bookmarkScroller;

  /** The bookmark tree. */
  protected JTree bookmarkTree;

  /** A scroller containing the custom tree. */
  protected JScrollPane customTreeScroller;

  /** The custom tree. */
  protected JTree customTree;

  /** Localized "page of" text, padded with spaces. */
  protected String pageOf = ' '
      + AtCommonResource.MESSAGE_RESOURCE.getText("PAGE_OF") + ' ';

  /**
   * Defaults to true, but the constructor always overwrites it with its argument.
   */
  protected boolean restoreUserPreferences = true;
  // Toolbar buttons.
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

  // Menu items.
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

  // Our page-entry fields.
  protected JTextField pageField;
  protected JTextField printField;

  // Toolbars.
  protected JToolBar locationBar;
  protected JToolBar fileToolBar;
  protected JToolBar thumbnailsBar;
  protected JToolBar browseBar;
  protected JToolBar zoomBar;
  protected JToolBar pageBar;
  protected JToolBar printBar;
  protected JToolBar rotateBar;

  // A zoom (%) combo box.
  protected JComboBox percentCombo;
  protected KeyValueObject[] percentValues;

  private Hashtable buttonsByCommand = new Hashtable();

  private Hashtable preferences = new Hashtable();

  private ActionListener actionListener;

  private boolean busy = false;

  private JPanel toolPanel;

  boolean pageViewCreated = false;

  private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  private Cursor handClosedCursor
      = createCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
  private Cursor handOpenCursor
      = createCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);
  private boolean cursorsReady = false;
  private boolean editable = false;


  private DefaultComboBoxModel comboModel = new DefaultComboBoxModel();

  private Rectangle gotoBounds = null;

  /**
   * Boxed, so that null stands apart from an explicit true or false.
   */
  private Boolean autoSelect = null;

  private String currentUrl;

  boolean isActionListenerAdded = false;

  protected Vector pdfActionListeners = new Vector();

  private static final int ZOOM_MODE_WIDTH = 1;
  private static final int ZOOM_MODE_HEIGHT = 2;
  private static final int BYTE_ARRAY_INPUT_TYPE = 3;
  private File pdfFile;
  private URL pdfUrl;
  private byte[] pdfData;
  /**
   * Holds one of the ZOOM_MODE values and starts in fit-to-width mode.
   */
  private int displayMode = ZOOM_MODE_WIDTH;
  private PdfFileChooser fileChooser = null;
  /**
   * A single localized filter entry, handed to every PdfFileChooser through the outer instance.
   */
  private String[] extensions = new String[]{
      AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER")
  };
  private String currentLocation = null;

  private AtPdfViewPane dialogParent = this;
  protected AtPdfPrintDialog printDialog;

  protected int thumbnailX = 10; // the x start coord of a thumbnail
  protected int thumbnailY = 10; // the y start coord of a thumbnail
  protected int thumbnailMargin = 5; // the margin around each thumbnail
  protected int thumbnailWidth = 60;
  protected int thumbnailHeight = 70; // the thumbnail height
  protected Font thumbnailPageNoFont =
      new Font("Helvetica", Font.PLAIN, 10); // page no. under the thumbnail
  protected Color thumbnailSelectionBackground =
      new Color(153, 153, 255); // selected thumnail

  /**
   * Measured once, at construction, from the page-number font in place at that time.
   */
  private FontMetrics fontMetrics = getFontMetrics(thumbnailPageNoFont);

  /** Selects (highlights) the specified page in the thumbnails. */
  public void setThumbnailSelectionIndex(int index) {
    // Does nothing until the thumbnails panel exists, so this is safe to call before a document is
    // shown.
    if (thumbnailsView != null) {
      thumbnailsView.selectThumbnail(index);
    }
  }

  /**
   * Controla a visibilidade da caixa combo de localização.
   * @param visible true deixa visível a caixa combo, false, não.
   */
  public void setLocationComboVisible(boolean visible) {
    // Throws NullPointerException if the combo has not been created yet, because the field has no
    // initializer.
    locationCombo.setVisible(visible);
    // invalidate only marks the layout as stale; nothing moves until a later validate of the
    // container.
    locationCombo.invalidate();
  }

  public void setBookmark(DefaultMutableTreeNode bookmark) {
    // Replaces the whole model, so nodes and expansion state from the previous bookmark tree are
    // dropped.
    DefaultTreeModel treeModel = new DefaultTreeModel(bookmark);
    bookmarkTree.setModel(treeModel);
    // Expands the root row so the first level of bookmarks shows without a click.
    bookmarkTree.expandRow(0);
    // Makes the tree pick up the new model's row sizes and renderer state under the current look
    // and feel.
    bookmarkTree.updateUI();
  }

  public JTree getBookmarkTree() {
    return bookmarkTree;
  }

  /**
   * Desabilita o painel esquerdo com as abas de páginas e de bookmarks.
   * @param enabled true, mostra o painel; false, oculta o painel.
   */
  public void setLeftUtilityPaneVisible(boolean enabled) {
    // The tab pane is hidden before the divider is read. revalidate only queues a layout pass, so
    // the location saved below is still the one from before hiding.
    leftTab.setVisible(enabled);
    leftTab.revalidate();
    if (!enabled) {
      // Saved only on hide. Showing again without a prior hide passes the initial -1 to the split
      // pane.
      savedDividerLocation = splitPane.getDividerLocation();
    }
    else {
      // Puts the divider back where it was when the pane was last hidden.
      splitPane.setDividerLocation(this.savedDividerLocation);
      splitPane.invalidate();
    }
  }

  /**
   * Habilita/desabilita a aba de visualização de páginas em miniatura.
   * @param enabled true, mostra a aba de páginas; false, oculta a mesma
   */
  public void setPagesPaneVisible(boolean enabled) {
    if (!enabled) {
      // Removes by position and assumes the pages tab is at index 0. It throws
      // IndexOutOfBoundsException when no tab is left.
      this.leftTab.removeTabAt(0);
      this.leftTab.revalidate();
    }
    else {
      // addTab appends, so after a hide and show the pages tab sits last rather than first. Later
      // index-based removals then refer to different tabs.
      this.leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PAGES"), this.thumbnailsScroller);
      this.leftTab.revalidate();
    }
  }

  /**
   * Habilita/desabilita a aba de visualização bookmarks do arquivo PDF carregado.
   * @param enabled true, mostra a aba de bookmarks; false, oculta a mesma.
   */
  public void setBookmarkPaneVisible(boolean enabled) {
    if (!enabled) {
      // Removes by position and assumes the bookmarks tab is at index 1. It throws
      // IndexOutOfBoundsException when fewer than two tabs remain.
      this.leftTab.removeTabAt(1);
      this.leftTab.revalidate();
    }
    else {
      // Appended at the end of the tab pane, whatever its position was before.
      this.leftTab.addTab(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_BOOKMARKS"), this.bookmarkSplitPane);
      this.leftTab.revalidate();
    }
  }

  /**
   * Desabilita o botão "Go" da barra de localização.
   * @param enabled true, mostra o botão; false, oculta o mesmo.
   */
  public void setLocationBarGoButtonVisible(boolean enabled) {
    // These toolbar, menu and field toggles need their widget built first. None of the fields has
    // an initializer, so calling a toggle earlier throws NullPointerException.
    this.locationButton.setVisible(enabled);
    this.locationButton.revalidate();
  }

  /**
   * Desabilita o botão de edição da lista de URLs.
   * @param enabled true, mostra o botão; false, oculta o mesmo.
   */
  public void setEditUrlListButtonVisbile(boolean enabled) {
    this.editUrlListButton.setVisible(enabled);
    this.editUrlListButton.revalidate();
  }

  /**
   * Hides only this widget; its toolbar stays where it is. Calling it several times with the same
   * value has no further effect.
   */
  public void setPDFOpenButtonVisible(boolean enabled) {
    this.pdfOpen.setVisible(enabled);
    this.pdfOpen.revalidate();
  }

  public void setThumbnailsButtonVisible(boolean enabled) {
    this.thumbnails.setVisible(enabled);
    this.thumbnails.revalidate();
  }

  public void setNextButtonVisible(boolean enabled) {
    this.next.setVisible(enabled);
    this.next.revalidate();
  }

  public void setPreviousButtonVisible(boolean enabled) {
    this.previous.setVisible(enabled);
    this.previous.revalidate();
  }

  public void setZoominButtonVisible(boolean enabled) {
    this.zoomin.setVisible(enabled);
    this.zoomin.revalidate();
  }

  public void setZoomoutButtonVisible(boolean enabled) {
    this.zoomout.setVisible(enabled);
    this.zoomout.revalidate();
  }

  public void setGotoPageButtonVisible(boolean enabled) {
    this.go.setVisible(enabled);
    this.go.revalidate();
  }

  public void setFullPageViewButtonVisible(boolean enabled) {
    this.fullScreen.setVisible(enabled);
    this.fullScreen.revalidate();
  }

  public void setPrintButtonVisivle(boolean enabled) {
    this.print.setVisible(enabled);
    this.print.revalidate();
  }

  public void setPDFButtonVisible(boolean enabled) {
    this.pdf.setVisible(false);
    this.pdf.revalidate();
  }

  public void setPNGButtonVisible(boolean enabled) {
    this.png.setVisible(enabled);
    this.png.revalidate();
  }

  public void setJPEGButtonVisible(boolean enabled) {
    this.jpeg.setVisible(enabled);
    this.jpeg.revalidate();
  }

  public void setHelpButtonVisible(boolean enabled) {
    this.help.setVisible(enabled);
    this.help.revalidate();
  }

  public void setCloseButtonVisible(boolean enabled) {
    this.close.setVisible(enabled);
    this.close.revalidate();
  }

  public void setRotateClockwiseButton(boolean enabled) {
    this.rotateClockwiseButton.setVisible(enabled);
    this.rotateClockwiseButton.revalidate();
  }

  public void setRotateAntiClockwiseButtonVisible(boolean enabled) {
    this.rotateAntiClockwiseButton.setVisible(enabled);
    this.rotateAntiClockwiseButton.revalidate();
  }

  public void setFitToWidthButtonVisible(boolean enabled) {
    this.fitToWidthButton.setVisible(enabled);
    this.fitToWidthButton.revalidate();
  }

  public void setFitToHeightButtonVisible(boolean enabled) {
    this.fitToHeightButton.setVisible(enabled);
    this.fitToHeightButton.revalidate();
  }

  public void setFitToPageButtonVisbile(boolean enabled) {
    this.fitToPageButton.setVisible(enabled);
    this.fitToPageButton.revalidate();
  }

  /**
   * Hiding the menu bar also hides every menu in it, whatever each menu's own visibility flag
   * says.
   */
  public void setMenuBarVisible(boolean visible) {
    this.menuBar.setVisible(visible);
    this.menuBar.revalidate();
  }

  /**
   * A hidden menu hides all its items, even those whose own toggle is on.
   */
  public void setFileMenuVisible(boolean visible) {
    this.fileMenu.setVisible(visible);
    this.fileMenu.revalidate();
  }

  public void setViewMenuVisible(boolean visible) {
    this.viewMenu.setVisible(visible);
    this.viewMenu.revalidate();
  }

  public void setHelpMenuVisible(boolean visible) {
    this.helpMenu.setVisible(visible);
    this.helpMenu.revalidate();
  }

  public void setFitToWidthMenuVisible(boolean visible) {
    this.fitToWidthMenu.setVisible(visible);
    this.fitToWidthMenu.revalidate();
  }

  public void setFitToHeightMenuVisible(boolean visible) {
    this.fitToHeightMenu.setVisible(visible);
    this.fitToHeightMenu.revalidate();
  }

  public void setFitToPageMenuVisible(boolean visible) {
    this.fitToPageMenu.setVisible(visible);
    this.fitToPageMenu.revalidate();
  }

  public void setRotateClockwiseMenuVisible(boolean visible) {
    this.rotateClockwiseMenu.setVisible(visible);
    this.rotateClockwiseMenu.revalidate();
  }

  public void setRotateAnticlockwiseMenu(boolean visible) {
    this.rotateAnticlockwiseMenu.setVisible(visible);
    this.rotateAnticlockwiseMenu.revalidate();
  }

  public void setLocationMenuItemVisible(boolean visible) {
    this.locationMenuItem.setVisible(visible);
    this.locationMenuItem.revalidate();
  }

  public void setPdfOpenMenuVisible(boolean visible) {
    this.pdfOpenMenuItem.setVisible(visible);
    this.pdfOpenMenuItem.revalidate();
  }

  public void setThumbnailsMenuItemVisible(boolean visible) {
    this.thumbnailsMenuItem.setVisible(visible);
    this.thumbnailsMenuItem.revalidate();
  }

  public void setNextMenuItemVisible(boolean visible) {
    this.nextMenuItem.setVisible(visible);
    this.nextMenuItem.revalidate();
  }

  public void setPreviousMenuItemVisible(boolean visible) {
    this.previousMenuItem.setVisible(visible);
    this.previousMenuItem.revalidate();
  }

  public void setZoominMenuItemVisible(boolean visible) {
    this.zoominMenuItem.setVisible(visible);
    this.zoominMenuItem.revalidate();
  }

  public void setZoomoutMenuItem(boolean visible) {
    this.zoomoutMenuItem.setVisible(visible);
    this.zoomoutMenuItem.revalidate();
  }

  public void setGotoPageMenuItemVisible(boolean visible) {
    this.goToPageMenuItem.setVisible(visible);
    this.goToPageMenuItem.revalidate();
  }

  public void setFullPageMenuItemVisible(boolean visible) {
    this.fullScreenMenuItem.setVisible(visible);
    this.fullScreenMenuItem.revalidate();
  }

  public void setPrintMenuItem(boolean visible) {
    this.printMenuItem.setVisible(visible);
    this.printMenuItem.revalidate();
  }

  public void setSavePdfMenuItemVisible(boolean visible) {
    this.pdfMenuItem.setVisible(visible);
    this.pdfMenuItem.revalidate();
  }

  public void setPNGMenuItemVisible(boolean visible) {
    this.pngMenuItem.setVisible(visible);
    this.pngMenuItem.revalidate();
  }

  public void setJPEGMenuItemVisible(boolean visible) {
    this.jpegMenuItem.setVisible(visible);
    this.jpegMenuItem.revalidate();
  }

  public void setHelpMenuItemVisible(boolean visible) {
    this.helpMenuItem.setVisible(visible);
    this.helpMenuItem.revalidate();
  }

  public void setAboutMenuItemVisible(boolean visible) {
    this.aboutMenuItem.setVisible(visible);
    this.aboutMenuItem.revalidate();
  }

  public void setCloseMenuItem(boolean visible) {
    this.closeMenuItem.setVisible(visible);
    this.closeMenuItem.revalidate();
  }

  public void setEditUrlListMenuItemVisible(boolean visible) {
    this.editUrlListMenuItem.setVisible(visible);
    this.editUrlListMenuItem.revalidate();
  }

  /**
   * Hides the page-number entry field. The go button has its own toggle, setGotoPageButtonVisible.
   */
  public void setGotoPageNumberField(boolean visible) {
    this.pageField.setVisible(visible);
    this.pageField.revalidate();
  }

  public void setPrintPageEntryFieldVisible(boolean visible) {
    this.printField.setVisible(visible);
    this.printField.revalidate();
  }

  /**
   * Desabilita a barra de localização.
   * @param visible true, habilita a barra de localização; false, desabilita
   * a mesma.
   */
  public void setLocationBarVisible(boolean visible) {
    // Hiding a whole toolbar hides its buttons too, regardless of their individual settings.
    this.locationBar.setVisible(visible);
    this.locationBar.revalidate();
  }

  /**
   * Desabilita a barra de arquivo
   * @param visible true, habilita a barra de arquivo; false, desabilita
   * a mesma.
   */
  public void setFileToolbarVisible(boolean visible) {
    this.fileToolBar.setVisible(visible);
    // Marks the layout invalid only, without queuing a revalidation like the other bar toggles do.
    this.fileToolBar.invalidate();
  }

  /**
   * Desabilita a barra de miniaturas de página.
   * @param visible true, habilita a barra de páginas em miniatura; false, desabilita
   * a mesma.
   */
  public void setThumbnailsToolbarVisible(boolean visible) {
    this.thumbnailsBar.setVisible(visible);
    this.thumbnailsBar.revalidate();
  }

  /**
   * Desabilita a barra de navegação.
   * @param visible true, habilita a barra de navegação; false, desabilita
   * a mesma.
   */
  public void setBrowseToolbarVisible(boolean visible) {
    this.browseBar.setVisible(visible);
    this.browseBar.revalidate();
  }

  /**
   * Desabilita a barra de zoom.
   * @param visible true, habilita a barra de zoom; false, desabilita
   * a mesma.
   */
  public void setZoomToolBarVisible(boolean visible) {
    this.zoomBar.setVisible(visible);
    this.zoomBar.revalidate();
  }

  /**
   * Desabilita a barra de tela completa.
   * @param visible true, habilita a barra de tela completa; false, desabilita
   * a mesma.
   */
  public void setPageToolbarVisible(boolean visible) {
    this.pageBar.setVisible(visible);
    // Marks the layout invalid only, without queuing a revalidation like the other bar toggles do.
    this.pageBar.invalidate();
  }

  /**
   * Desabilita a barra de impressão.
   * @param visible true, habilita a barra de impressão; false, desabilita
   * a mesma.
   */
  public void setPrintToolbarVisible(boolean visible) {
    this.printBar.setVisible(visible);
    this.printBar.revalidate();
  }

  /**
   * Desabilita a barra de rotação do documento.
   * @param visible true, habilita a barra de rotação; false, desabilita a mesma.
   */
  public void setRotateToolbarVisible(boolean visible) {
    this.rotateBar.setVisible(visible);
    this.rotateBar.revalidate();
  }

  /**
   * Desabilita a caixa combo de zoom.
   * @param visible true, mostra a caixa combo; false, oculta a mesma.
   */
  public void setPercentComboVisible(boolean visible) {
    this.percentCombo.setVisible(visible);
    this.percentCombo.revalidate();
  }

  /** Creates a new view pane, optionally restoring the saved user preferences. */
  public AtPdfViewPane(boolean restoreUserPrefs) {
    // Field initializers have already run at this point, so cursors, fonts, the printer and the
    // combo model all exist before this body starts.
    restoreUserPreferences = restoreUserPrefs;

    // The zoom list is built first, before preferences are read or pages are loaded.
    percentValues = createZoomComboValueList();

    if (restoreUserPreferences) {
      // Skipped entirely when the caller passes false, leaving every preference at its field
      // default.
      loadUserPreferences2();
    }

    // Runs whether or not preferences were restored, with both arguments null.
    loadDocumentPages(null, null);
  }

}
