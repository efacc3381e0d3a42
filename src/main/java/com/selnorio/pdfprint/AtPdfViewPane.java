package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.AtViewerActionListener;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.ThumbnailData;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.resource.AtImageList;
import com.selnorio.swing.AboutDialog;
import com.selnorio.swing.AtFileChooser;
import com.selnorio.swing.AtImageCellWidget;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.AtIntegerTypeDocument;
import com.selnorio.swing.AtMouseWheelScrollListener;
import com.selnorio.swing.AtURLEditDialog;
import com.selnorio.swing.HelpDialog;
import com.selnorio.swing.ImageOutputSetupDialog;
import com.selnorio.swing.StatusBarControl;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtCommonUtil;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This <code>JComponent</code> is able to display and print PDF file.
 * <p>
 * Viewer panel that loads a PDF from a file, URL or byte array on a background thread and routes
 * control panel commands to page, zoom, rotation, print and save handlers.
 * <p>
 * Pane that shows the pages of a PDF document together with a strip of page thumbnails.
 * <p>
 * Toolbar and menu bar for the PDF view. Each action has a button and a menu item that share one
 * command string, and the command string is what a listener uses to tell actions apart.
 */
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
   * documentReader is built with the pane, while printer starts out null.
   */
  private AtPdfStreamPrinter documentReader = new AtPdfStreamPrinter();
  private AtPdfStreamPrinter printer;
  private AtStreamPdfPage[] pages;
  private int currentPageIndex = 0;

  private int pageIndex;
  private ControlPanel controlPanel;

  private OutputActions outputActions = new OutputActions();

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

  /**  Status Bar */
  protected StatusBarControl statusBar = null;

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

  private Hashtable menuItemsByCommand = new Hashtable();

  private ActionListener actionListener;

  private boolean controlPanelCreated = false;

  private JPanel toolPanel;

  boolean pageViewCreated = false;

  private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  private Cursor handClosedCursor
      = createCursor(AtImageList.IMAGE_LIST.HAND_CLOSED_ICON);
  private Cursor handOpenCursor
      = createCursor(AtImageList.IMAGE_LIST.HAND_OPEN_ICON);
  private boolean cursorsReady = false;
  private boolean listenersAdded = false;


  private DefaultComboBoxModel comboModel = new DefaultComboBoxModel();

  private Rectangle windowBounds = null;

  /**
   * Boxed, so that null stands apart from an explicit true or false.
   */
  private Boolean thumbnailsVisiblePreference = null;

  private String currentUrl;

  boolean isActionListenerAdded = false;

  protected Vector pdfActionListeners = new Vector();

  private static final int FILE_INPUT_TYPE = 1;
  private static final int URL_INPUT_TYPE = 2;
  private static final int BYTE_ARRAY_INPUT_TYPE = 3;
  private File pdfFile;
  private URL pdfUrl;
  private byte[] pdfData;
  /**
   * 1 for a file, 2 for a URL and 3 for byte data, matching getInputType.
   */
  private int inputType = FILE_INPUT_TYPE;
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

  // ============================================================================
  // Local data --------------------------------------------------------
  // ===========================================================================
  private AtPdfStreamPrinter pdfPrinter;
  private AtPdfStreamPrinter streamPrinter;
  private OutputActions exporter = new OutputActions();
  private Cursor waitCursor;
  /** Null while a load started by showPdf(URL) runs; then whether it succeeded. */
  private volatile Boolean documentLoaded;
  private int rotation;
  private static final String LAST_OPENED_DIRECTORY = "LastOpenedDirectory";
  private EntriesPanel entriesPanel;
  private Cursor primaryCursor;
  private Cursor secondaryCursor;
  private static final int THUMBNAIL_OFFSET = 3;
  private String[] labels;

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
    this.pdf.setVisible(enabled);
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
      loadUserPreferences();
    }

    // Runs whether or not preferences were restored, with both arguments null: builds the empty
    // viewer (control panel, menus, page view and status bar).
    setDocument(null, null);
  }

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
            pageView.adjustZoom(ZOOM_TO_NORMAL);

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

        // The controlPanelCreated flag means ControlPanel and toolPanel are built once, with the
        // first document's page count. Later documents only change the print text.
        if (!this.controlPanelCreated) {
            controlPanel = new ControlPanel(noOfPages);
            toolPanel = new JPanel(new BorderLayout());
            toolPanel.add(controlPanel, BorderLayout.NORTH);
            this.controlPanelCreated = true;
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
                    pageView.setCursor(handOpenCursor);
                }


                @Override
                public void mouseExited(MouseEvent e) {
                    pageView.setCursor(defaultCursor);
                }


                @Override
                public void mouseEntered(final MouseEvent e) {
                    pageView.setCursor(handOpenCursor);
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
            bookmarkTree.addMouseMotionListener(new TocToolTipListener());
            bookmarkTree.setCellRenderer(new com.selnorio.pdfprint.bookmarks.BookmarkRenderer());
            ToolTipManager.sharedInstance().registerComponent(bookmarkTree);
                        
            bookmarkScroller = new JScrollPane(bookmarkTree);
            new AtMouseWheelScrollListener(bookmarkScroller, 25); // enable mouse wheel scrolling
            
            // Custom toc tree
            AtPdfTOCNodeData customRootTocNodeData = new AtPdfTOCNodeData("", null, null, null, null); 
            DefaultMutableTreeNode customRootNode = new DefaultMutableTreeNode(customRootTocNodeData);
            this.customTree = new JTree(customRootNode);
            customTree.addTreeSelectionListener(new BookmarkSelectionListener());
            customTree.addMouseMotionListener(new TocToolTipListener());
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
                                                                                    if(pageNo != null && Integer.parseInt(pageNo) - 1 != getDisplayedPageIndex()){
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
        return controlPanel.getMenuBar();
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
        // The listenersAdded flag makes this run only once per pane.
        if (this.listenersAdded) {
            return;
        }

        setFocusable(true);

        if (thumbnailsVisiblePreference != null) {
            thumbnailsVisible = thumbnailsVisiblePreference.booleanValue();
        }

        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Keeps the latest size for getDefaultViewSize, which returns 780x500 until the
                // first resize.
                size = e.getComponent().getSize();
            }
        });
        
        locationCombo.setSelectedItem(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"));
        this.listenersAdded = true;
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
            userPrefs.put(PDF_URL_PREF_KEY + i, m.getElementAt(i));
        }
        // save our actual window position/size (raw bounds or something like 
        // frame bounds)...
        Rectangle bounds = this.getBounds();
        Window w = AtComponentUtil.getWindowForComponent(this);
        if (w != null) {
            bounds = w.getBounds();
        }
        // Written as space-separated "x y width height", the format that loadUserPreferences
        // splits apart.
        String wb = bounds.x + " " + bounds.y + " " + bounds.width + " " + bounds.height;
        userPrefs.put(WINDOW_BOUNDS_KEY, wb);
        AtDebug.debug("saveUserPreferences()...saved windowBounds=" + wb);
        // save whether to show thumbnails or bookmarks                                         
        String visible = "true";
        if (!thumbnailsVisible) {
            visible = "false";
        }
        userPrefs.put(THUMBNAILS_VISIBLE_KEY, visible);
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
            // The file is closed once the preferences are stored, or when storing fails.
            try (FileOutputStream closing = out) {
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

    private void loadUserPreferences() {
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

		// A missing file or missing user.home loads nothing, and windowBounds stays null.
		if (in != null) {
            // The file is closed once read, or when reading fails.
            try (FileInputStream closing = in) {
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
                    if (key.indexOf(PDF_URL_PREF_KEY) >= 0) {
                        recentUrlPrefKeys.add(key);
                        recentUrls.add(val);
                    } else if (key.indexOf(WINDOW_BOUNDS_KEY) >= 0) {
                        StringTokenizer st = new StringTokenizer(val, " ");
                        try {
                            String x = st.nextToken();
                            String y = st.nextToken();
                            String w = st.nextToken();
                            String h = st.nextToken();
                            // Fewer than four tokens leave windowBounds unchanged. A number that
                            // fails to parse after this line leaves a partly filled Rectangle. The
                            // value "100 50 780 500" gives x=100, y=50, width=780, height=500.
                            windowBounds = new Rectangle();
                            windowBounds.x = Integer.parseInt(x);
                            windowBounds.y = Integer.parseInt(y);
                            windowBounds.width = Integer.parseInt(w);
                            windowBounds.height = Integer.parseInt(h);
                        } catch (Throwable t) {
                            //ignore
                        }
                    } else if (key.indexOf(THUMBNAILS_VISIBLE_KEY) >= 0) {
                        boolean b = true;
                        // Only the exact text "false" hides the thumbnails. Any other value shows
                        // them.
                        if (val.equals("false")) {
                            b = false;
                        }
                        thumbnailsVisiblePreference = new Boolean(b);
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
		AtDebug.debug("found windowBounds=" + this.windowBounds);
    }

    public Rectangle getUserPreferredViewSize() {
        // Null until a stored WindowBounds value has been loaded.
        return windowBounds;
    }
    
    public Dimension getDefaultViewSize() {
        return size;
    }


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
				else if(cmd.equals(ABOUT_CMD)){
					showAboutDialog();
				}else if (cmd.equals(CLOSE_CMD)){
					// Preferences are saved before the document is closed.
					saveUserPreferences();
					stopCurrentLoading();
				}else if(cmd.equals(OPEN_PDF_CMD)){
					openPdfFileActionPerformed(e);
				}else if(cmd.equals(EDIT_URL_LIST_CMD)){
					editUrlList(e);
				}else if(cmd.equals(PDF_URL_GO_CMD)){
					urlOpenActionPerformed(e);
				}else if(cmd.equals(ROTATE_PAGE_CLOCKWISE_CMD)){
					clockwiseRotationActionPerformed(e);
				}else if(cmd.equals(ROTATE_PAGE_ANTICLOCKWISE_CMD)){
					anticlockwiseRotationActionPerformed(e);
				}else if(cmd.equals(FIT_TO_WIDTH_CMD)){
					fitPageToViewWidth(e);
				}else if(cmd.equals(FIT_TO_HEIGHT_CMD)){
					fitPageToViewHeight(e);
				}else if(cmd.equals(FIT_TO_PAGE_CMD)){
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
		return inputType;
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
			if(this.inputType == FILE_INPUT_TYPE){//pdf file
				String name = this.getPdfFileName();
				if(name == null) return AtCommonResource.MESSAGE_RESOURCE.getText("PDF_SMARTJPRINT");
				return name.substring(name.lastIndexOf(fileSeperator) + 1);
			}else if(this.inputType == URL_INPUT_TYPE){//it is url
				URL url = this.getPdfUrl();
				if(url != null){
					String urlName = url.toString();
					return urlName.substring(urlName.lastIndexOf('/') + 1);
				}
			}else if(this.inputType == BYTE_ARRAY_INPUT_TYPE){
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
		URL url = null;
		try{
			// If the file cannot be turned into a URL, url stays null and that null is what gets
			// loaded.
			url = file.toURL();
		}catch(Throwable t){ AtDebug.debug(t);}
		
		//now
		showPdf(url);
		// showPdf(URL) records a URL source; the source here is the file.
		inputType = FILE_INPUT_TYPE;
	}//end method

	//Load a pdf document from a file and wait until its pages are loaded
	public void loadDocument(File file){
		// Blocks the calling thread, checking once a second, until the load has ended, whether it
		// succeeded or failed; there is no time limit.
		showPdf(file);
		
		while(true)
		{
			try{
				AtDebug.debug("waiting..for a seceond.");
				Thread.sleep(1000);
			}catch(Throwable t){}//end try.
			//now check whether the load has ended
			if(documentLoaded != null){
				break;
			}//end if
		}//end loop
		
		AtDebug.debug("OK...pages are loaded now....Page Count=" + getPageCount());
	}//end method

	//show a pdf document when specified this url as a parameter
	public void showPdf(URL pdfUrl) {
		// Resets zoom and rotation, cancels thumbnail rendering and closes the previous file
		// before the new source is recorded.
		stopCurrentLoading();
		this.pdfUrl = pdfUrl;
		inputType = URL_INPUT_TYPE;
		documentLoaded = null;
		
		Runnable doLoading = new Runnable(){
			public void run(){
				// Inside this runnable pdfUrl is the method parameter, not the field.
				if(loadDocumentPages(pdfUrl, documentReader) == true){
					//change the text in the combo and retained to combo
					String location = locationCombo.getEditor().getItem().toString();
					DefaultComboBoxModel model = (DefaultComboBoxModel) locationCombo.getModel();
					JTextField textField = ((JTextField)locationCombo.getEditor().getEditorComponent());
					textField.setText(location);
					locationCombo.addToHistory(location, model);
					////////////////CHANGE THE BOOK MARK INTO GUI///////////////////
					DefaultMutableTreeNode root = documentReader.getBookmark();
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
		inputType = BYTE_ARRAY_INPUT_TYPE;
		
		Runnable doLoading = new Runnable(){
			public void run(){
				loadDocumentPages(pdfData, documentReader);//do real loading
				//we need to change the location combo
				if(inputType == BYTE_ARRAY_INPUT_TYPE){
					String byteMsg = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES");
					((JTextField)locationCombo.getEditor().getEditorComponent()).setText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE"));
					setStatusBarMessage(byteMsg);
				}//end if
				
				if(!documentReader.hasError())
					setBookmark(documentReader.getBookmark());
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
		this.startLoadingAnimation(pdfSource);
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
			documentLoaded = Boolean.FALSE;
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
		documentLoaded = Boolean.TRUE;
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
			documentReader.closePdfFile();//close the current pdf file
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
			pageView.adjustZoom(ZOOM_TO_NORMAL);
			int pageIndex = this.getDisplayedPageIndex();
			//show number of pageIndex
			show(pageIndex);
			this.thumbnailsView.selectThumbnail(pageIndex);
		}//end if
	}//end method
	

	protected void zoominActionPerformed(ActionEvent e) {
		//zoomin the image
		if(pages != null && pages.length != 0){
			pageView.adjustZoom(ZOOMIN);
			int pageIndex = this.getDisplayedPageIndex();
			show(pageIndex);
			//select current thumbnail index
			this.thumbnailsView.selectThumbnail(pageIndex);
		}//end if
	}//end method 

	protected void zoomoutActionPerformed(ActionEvent e) {
		//zoomout the image
		if(pages != null && pages.length != 0){
			pageView.adjustZoom(ZOOMOUT);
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

		if(window == null) dialog = new PreviewHelpDialog((Frame)null, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
		else if(window instanceof Frame)
			dialog = new PreviewHelpDialog((Frame)window, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));
		else if(window instanceof Dialog)
			dialog = new PreviewHelpDialog((Dialog)window, AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_WINDOW_TITLE"));

		startLoadingAnimation(dialog);
		dialog.setVisible(true);
	}//end method


	//show the about dialog detailedly
	private void showAboutDialog(){
		Window window = AtComponentUtil.getWindowForComponent(this);
		AboutDialog dialog = null;

		String description = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ABOUT_SMARTJPRINT");
		String version = License.VERSION;
		String licensee = License.licensee;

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
			this.pageView.rotate(CLOCKWISE);
		}//end if
	}//end method

	protected void anticlockwiseRotationActionPerformed(ActionEvent e){
		this.rotateAnticlockwise();
	}

	public void rotateAnticlockwise(){
		if(pages != null && pages.length != 0){
			this.pageView.rotate(ANTICLOCKWISE);
		}//end if
	}//end method


	protected void fitPageToViewWidth(ActionEvent e){
		this.fitPageToViewWidth();//do a real work
	}//end method

    public void fitPageToViewWidth() {
        if(pages==null || pages.length==0) {
            return;
        }
        
        float viewWidth = splitPane.getRightComponent().getSize().width;
        
        // Leave a 20-pixel margin on each side.
        float zoom = (viewWidth - (2*20)) / pageView.getPage().getSize().width;

        pageView.setZoomFactor(zoom);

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

        float viewHeight = splitPane.getRightComponent().getSize().height;
        // Leave a 20-pixel margin on each side.
        float zoom = (viewHeight - (2*20)) / pageView.getPage().getSize().height;

        pageView.setZoomFactor(zoom);
        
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
        if(pages==null || pages.length==0) {
            return;
        }
        // Fits the side that needs the smaller zoom, so that the whole page shows in the view.
        Dimension viewSize = splitPane.getRightComponent().getSize();
        Dimension pageSize = pageView.getPage().getSize();
        if((float)(viewSize.width - 2*20) / pageSize.width < (float)(viewSize.height - 2*20) / pageSize.height) {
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
        AtURLEditDialog urlEditorDialog = null;
        if(window!=null) {
            if(window instanceof Frame) {
                urlEditorDialog = new AtURLEditDialog(urls, (Frame)window, title, true);
            }
            else if(window instanceof Dialog) {
                urlEditorDialog = new AtURLEditDialog(urls, (Dialog)window, title, true);
            }
        }
        else {
            urlEditorDialog = new AtURLEditDialog(urls, (Frame)null, title, true);
        }
        
        urlEditorDialog.setSize(new Dimension(500, 300));
        centerOnParent(urlEditorDialog);
        urlEditorDialog.setVisible(true);
        if(urlEditorDialog.isCancelled()==true) {
            // destroy the dialog and return
            urlEditorDialog.dispose();
            return;
        }
        
        // apply the new entries to the DefaultComboBoxModel model
        if(model instanceof DefaultComboBoxModel) {
            Object origComboSelection = model.getSelectedItem();
            DefaultComboBoxModel dcbm = (DefaultComboBoxModel)model;

            // populate the URL bar URL list from the editor
            dcbm.removeAllElements();
            for(int i=0; i<urlEditorDialog.getItemCount(); i++) {
                dcbm.addElement((String)urlEditorDialog.getItemAt(i));
            }
            locationCombo.setSelectedItem(origComboSelection);
            locationCombo.revalidate();
            urlEditorDialog.dispose();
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
        // A pane that is not on the screen has no location to centre on.
        if(dialogParent==null || !dialogParent.isShowing()) {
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
          JMenuItem item = (JMenuItem)(menuItemsByCommand.get(actionName));      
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
          JMenuItem item = (JMenuItem)(menuItemsByCommand.get(actionName));      
          if(item!=null) {
              item.setEnabled(enabled);
          }
      }
      
      public void setPreviewButtonTooltipText(String actionName, String tooltipText) {
          AtImageCellWidget viewButton = (AtImageCellWidget)(buttonsByCommand.get(actionName));
          if(viewButton!=null) {
              viewButton.setToolTipText(tooltipText);
          }
          JMenuItem item = (JMenuItem)(menuItemsByCommand.get(actionName));      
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
          JMenuItem item = (JMenuItem)(menuItemsByCommand.get(actionName));      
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
        	printPages(pages, false, nCopiesOfEachPage);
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
    		JOptionPane.showMessageDialog(dialogParent, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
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
    		JOptionPane.showMessageDialog(dialogParent, e.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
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
			KeyValueObject item = data[i];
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

  class EnterKeyBinder
  {
    public EnterKeyBinder(final ActionListener listener, final javax.swing.text.JTextComponent comp, final String cmd)
    {
      comp.addKeyListener(new KeyAdapter()
                          {
        public void keyReleased(final KeyEvent evt)
        {
          if(evt.getKeyCode() == KeyEvent.VK_ENTER)
          {
            // set focus to page view.
            pageView.grabFocus();
            // Focus moves to the page view before the action fires. The event id 900 and the given
            // command are passed through unchanged.
            listener.actionPerformed(new ActionEvent(comp, 900, cmd));
          }
        }
                          });
    }
  }

  private class PageView extends javax.swing.JPanel
  {
    public static final int PAGE_MARGIN = 20;
    protected AtStreamPdfPage page;
    protected java.awt.image.BufferedImage pageImage;
    protected Dimension pageSize = new Dimension();
    protected double scale = 1;
    protected boolean refreshNeeded = true;
    protected int rotation = 0;
    protected float zoomFactor = 1;

    public PageView()
    {
    }
    
    /**
     * Sets view rotation.
     * @param rotation view rotation in degrees.
     */
    public void setRotation(int rotation)
    {
      this.rotation = rotation;
    }

    /** Calculates the zoomed size and allocates the component's size */
    private void updateSize(java.awt.geom.Rectangle2D.Float printableArea)
    {
      float width = printableArea.width*zoomFactor;
      float height = printableArea.height*zoomFactor;

      // Java's % keeps the sign of the dividend, so a rotation built up by rotate() can come out
      // negative here. For example, -450 gives -90, which is why both signs are tested.
      int rot = this.rotation%360;
      if(rot == 90 || rot == 270 || rot == -90 || rot == -270)
      {
        // Swap the width and height.
        float temp = width;
        width = height;
        height = temp;
      }

      // The float size is truncated before the margin is added. A 612x792 area at zoom 1.5 gives
      // 918x1188, so the component becomes 938x1208.
      pageSize.width = (int)width+PAGE_MARGIN;
      pageSize.height = (int)height+PAGE_MARGIN;

      setSize(pageSize);
      setPreferredSize(pageSize);
    }
    
    public Dimension getPreferredSize()
    {
      return pageSize;
    }
    
    public AtStreamPdfPage getPage()
    {
      return page;
    }

    public java.awt.image.BufferedImage getPageImage()
    {
      return pageImage;
    }

    /** Sets the PDF page. */
    public void setPage(AtStreamPdfPage page)
    {
      try
      {
        setVisible(false);
        this.page = page;

        java.awt.geom.Rectangle2D.Float printableArea = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());
        // A negative zoom tells renderPage to use the view's current zoomFactor.
        pageImage = renderPage(page, printableArea, -1.0f);


        updateSize(printableArea);

        validate();
        setVisible(true);
      }
      catch(Throwable e)
      {
        String message = e.getMessage();
        if(message == null)
        {
          if(e instanceof OutOfMemoryError)
            message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OUT_OF_MEMORY_ERROR");
          else
            message = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_GENERAL_ERROR");
        }
        JOptionPane.showMessageDialog(dialogParent, message, AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
        System.gc();
      }
    } 
    
    public void setPageImage(java.awt.image.BufferedImage image)
    {
      try
      {
        setVisible(false);
        java.awt.geom.Rectangle2D.Float printableArea = new java.awt.geom.Rectangle2D.Float(0,0,image.getWidth(),image.getHeight());
        pageImage = image;

        updateSize(printableArea);

        validate();
        setVisible(true);
      }
      catch(Throwable e)
      {
        AtDebug.debug(e);
      }
    }

    /**
     * Gets a page image.
     * @param page the PDF page to be rendered.
     * @param printableArea get from getPrintableArea().
     * @param zoomFactor zoom to render with; when not positive the view's zoom factor is used.
     * @return a rendered image.
     */
    private java.awt.image.BufferedImage renderPage(AtStreamPdfPage page, java.awt.geom.Rectangle2D.Float printableArea, float zoomFactor)
    {
      float zoom = getZoomFactor();
      if(zoomFactor > 0)
      {
        zoom = zoomFactor;
      }
      double width = printableArea.getWidth()*zoom;
      double height = printableArea.getHeight()*zoom;

      // The int casts truncate the scaled size. A printable area that scales to under one pixel in
      // either direction gives a zero dimension, which BufferedImage rejects with
      // IllegalArgumentException.
      java.awt.image.BufferedImage image = new java.awt.image.BufferedImage((int)width, (int)height, java.awt.image.BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics graphics = image.getGraphics();
      graphics.setColor(java.awt.SystemColor.white);
      graphics.fillRect(0, 0, image.getWidth(), image.getHeight());

      page.draw(graphics);

      return image;
    }

    public void setRefreshNeeded(boolean refreshNeeded)
    {
      this.refreshNeeded = refreshNeeded;
    }
    
    public boolean isRefreshNeeded()
    {
      return refreshNeeded;
    }
    
    public void rotate(int action)
    {
      if(page == null)
        return;
      setVisible(false);
      // CLOCKWISE turns the page 90 degrees one way; any other value turns it the other way. The
      // total is never wrapped, and updateSize reduces it modulo 360. Only the size is recomputed;
      // pageImage is not re-rendered.
      if(action == CLOCKWISE)
        rotation += 90;
      else
        rotation -= 90;
      
      java.awt.geom.Rectangle2D.Float printableArea = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());
      updateSize(printableArea);
      repaint();
      setVisible(true);
    }
    
    public float getZoomFactor()
    {
      return zoomFactor;
    }
    
    public void setZoomFactor(float zoomFactor)
    {
      this.zoomFactor = zoomFactor;
    }
    
    /** ZOOMIN zooms in, ZOOMOUT zooms out, ZOOM_TO_NORMAL restores the actual size. */
    public void adjustZoom(int action)
    {
      float min = 1f/4;
      float max = 5;
      
      if(action == ZOOMIN)
      {
        zoomFactor += 0.1f;
        if(zoomFactor>max)
          zoomFactor = max;
      }
      else if(action == ZOOMOUT)
      {
        zoomFactor -= 0.1f;
        if(zoomFactor < min)
          zoomFactor = min;
      }
      else if(action == ZOOM_TO_NORMAL)
      {
        zoomFactor = 1;
      }
      AtDebug.debug("current zoom="+zoomFactor);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      // The rotation is applied to the graphics before anything is drawn, about the component's
      // centre, so the shadow, border and image below are all rotated together.
      applyRotation(g2);

      Dimension size = getSize();
      Color tmpColor = g2.getColor();

      int width = size.width;
      int height = size.height;

      if(page == null)
      {
        return;
      }

      // Integer division centres the image in the component. With a width of 938 and an image
      // width of 918, xx = 469 - 459 = 10, which is half of PAGE_MARGIN.
      double xx = (width/2)-(pageImage.getWidth()/2);
      double yy = (height/2)-(pageImage.getHeight()/2);
      Rectangle shadow = new Rectangle((int)xx, (int)yy, pageImage.getWidth(), pageImage.getHeight());
      g2.setColor(SystemColor.black);
      g2.fillRect(shadow.x+THUMBNAIL_OFFSET, shadow.y+THUMBNAIL_OFFSET, shadow.width, shadow.height);
      g2.setColor(java.awt.SystemColor.white);
      g2.fillRect(shadow.x, shadow.y, shadow.width, shadow.height);
      g2.setColor(java.awt.SystemColor.black);
      g2.drawRect(shadow.x, shadow.y, shadow.width, shadow.height);
      // The clip is inset by one pixel so that the image cannot paint over the black border drawn
      // just above.
      g2.clipRect(shadow.x+1, shadow.y+1, shadow.width-2, shadow.height-2);

      if(pageImage != null)
      {
        g2.drawImage(pageImage, (int)xx, (int)yy, this);
      }

      g2.setColor(tmpColor);
    }

    private void applyRotation(Graphics2D g2)
    {
      Dimension size = getSize();
      int centerX = size.width/2;
      int centerY = size.height/2;

      g2.rotate(Math.toRadians(rotation), centerX, centerY);
    }
  }
  
  private class ThumbnailsPanel extends JPanel
  {
    ThumbnailData[] thumbnails;
    private RenderThread renderer;

    public ThumbnailsPanel()
    {
      // fontMetrics must be set before this panel is built, because layoutThumbnails reads it.
      layoutThumbnails();
      addMouseListener(new MouseAdapter()
                       {
        public void mouseClicked(MouseEvent evt)
        {
          // The click is handled on the event thread, so the wait cursor stays up until the page
          // switch finishes.
          dialogParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          ThumbnailsPanel.this.handleClick(evt);
          dialogParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
                       });
    }

    void layoutThumbnails()
    {
      // This x is the panel's preferred width, one margin past the right edge of the thumbnails.
      int x = thumbnailX+thumbnailWidth+thumbnailMargin;
      int y = thumbnailY;

      if(pages != null && pages.length>0)
      {
        thumbnails = new ThumbnailData[pages.length];
        AtStreamPdfPage page = pages[0];
        float originalWidth = page.getSize().width;
        // Every thumbnail takes its height from the first page's aspect ratio. With thumbnailWidth
        // 100 and a 612x792 first page, the ratio is about 1.294 and the height is 129, even for
        // pages of a different shape.
        float percent = page.getSize().height/originalWidth;

        thumbnailHeight = (int)(thumbnailWidth*percent);

      }
      BufferedImage image;
      for(int i=0; pages != null && i<pages.length; i++)
      {
        AtStreamPdfPage page = pages[i];
        Rectangle thumbNailBBox = null;
        // Only the first page is rendered here, the rest are rendered in the background.
        if(i == 0)
        {
          image = renderThumbnail(page);
        }
        else
        {
          image = createBlankImage();
        }
        thumbNailBBox = new Rectangle(thumbnailX, y, thumbnailWidth, thumbnailHeight);

        thumbnails[i] = new ThumbnailData(image, thumbNailBBox, i);
        // Only the first page is drawn synchronously; the others start as blank placeholders, and
        // the background thread replaces them.
        if(i == getDisplayedPageIndex())
          thumbnails[i].selected = true;
        // Each slot is the thumbnail, a margin, one line of page-number text and another margin.
        // renderPages repeats this step, so both must change together.
        y = y+thumbnailHeight+thumbnailMargin+fontMetrics.getHeight()+thumbnailMargin;
      }
      Dimension panelDimension = new Dimension(x, y);
      super.setPreferredSize(panelDimension);
      super.setMaximumSize(panelDimension);

      // Every layout cancels the RenderThread of the layout before and starts a new one, so only
      // the one stored last renders.
      if(renderer != null)
        renderer.cancel();
      renderer = new RenderThread();
      renderer.setPriority(Thread.MIN_PRIORITY);
      renderer.start();
    }
    

    public void cancelRendering()
    {
      if(renderer != null)
        renderer.cancel();
      repaint();
    }

    class RenderThread extends Thread
    {
      private volatile boolean cancelled = false;

      public boolean isCancelled()
      {
        return cancelled;
      }
      
      public void cancel()
      {
        cancelled = true;
      }

      public void run()
      {
        renderPages(this);
      }
    }

    private void renderPages(ThumbnailsPanel.RenderThread rendererTask)
    {
      if(!rendererTask.isCancelled())
        repaint();

      Rectangle thumbNailBBox = null;
      BufferedImage image = null;

      try
      {
        // This starts at the second slot, because layoutThumbnails already rendered page 0.
        int y = thumbnailY+thumbnailHeight+thumbnailMargin+fontMetrics.getHeight()+thumbnailMargin;
        int count = 0;
        for(int i=1; pages != null && !rendererTask.isCancelled() && i<pages.length; i++)
        {
          AtStreamPdfPage page = pages[i];
          image = renderThumbnail(page);

          thumbNailBBox = new Rectangle(thumbnailX, y, thumbnailWidth, thumbnailHeight);

          thumbnails[i] = new ThumbnailData(image, thumbNailBBox, i);
          if(i == getDisplayedPageIndex())
            thumbnails[i].selected = true;
          y = y+thumbnailHeight+thumbnailMargin+fontMetrics.getHeight()+thumbnailMargin;
          count++;
          // Repaint and pause after every ten rendered thumbnails.
          if(count==10)
          {
            if(!rendererTask.isCancelled())
              repaint();
            count = 0;
            try
            {
              Thread.sleep(1000);
              System.gc();
            }
            catch(Throwable ex)
            {
            }
          }
        }
      }
      catch(Throwable e)
      {
        AtDebug.debug(e);
      }

      if(!rendererTask.isCancelled())
        repaint();
      // The thread marks itself cancelled when it ends, so isCancelled() is also true once
      // rendering is finished.
      rendererTask.cancel();
    }
    
    BufferedImage createBlankImage()
    {
      BufferedImage image = new java.awt.image.BufferedImage(thumbnailWidth, thumbnailHeight, java.awt.image.BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics graphics = image.getGraphics();
      AtComponentUtil.applyAntiAlias(graphics);
      graphics.setColor(SystemColor.white);
      graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
      graphics.setColor(SystemColor.black);
      graphics.drawRect(0, 0, image.getWidth(), image.getHeight());

      return image;
    }

    BufferedImage renderThumbnail(AtStreamPdfPage page)
    {
      java.awt.geom.Rectangle2D.Float printableArea = AtPdfReadUtil.getPrintableArea(page.getMediaBoxInfo());
      float zoomFactor = 1;
      // The full page is rendered at zoom 1 and then scaled down into the thumbnail box.
      BufferedImage image = pageView.renderPage(page, printableArea, zoomFactor);

      java.awt.image.BufferedImage thumbnail = new java.awt.image.BufferedImage(thumbnailWidth, thumbnailHeight, java.awt.image.BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics graphics = thumbnail.getGraphics();
      AtComponentUtil.applyAntiAlias(graphics);

      graphics.setColor(SystemColor.white);
      graphics.fillRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
      graphics.drawImage(image, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), null);

      graphics.setColor(SystemColor.black);
      graphics.drawRect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());

      return thumbnail;
    }

    void selectThumbnail(int pageIndex)
    {
      if(thumbnails == null || thumbnails.length == 0)
        return;
      thumbnailsView.setVisible(false);
      // A negative index leaves the current selection as it is.
      if(pageIndex>=0)
      {
        ThumbnailData data = null;
        for(int i=0; thumbnails != null && i<thumbnails.length; i++)
        {
          data = thumbnails[i];
          if(data != null)
          {
            data.selected = false;
          }
        }
        thumbnails[pageIndex].selected = true;
        Rectangle bbox = thumbnails[pageIndex].bbox;
        java.awt.Point viewPosition = new java.awt.Point(bbox.x, bbox.y);
        // The selected thumbnail's top-left corner is scrolled to the viewport's origin.
        thumbnailsScroller.getViewport().setViewPosition(viewPosition);
        repaint();
      }
      thumbnailsView.setVisible(true);
    }

    void refresh()
    {
      layoutThumbnails();
      revalidate();
      thumbnailsView.selectThumbnail(getDisplayedPageIndex());
      repaint();
    }
    
    void handleClick(java.awt.event.MouseEvent evt)
    {
      thumbnailsView.setVisible(false);
      java.awt.Point point = evt.getPoint();

      int pageIndex = -1;
      ThumbnailData selection = null;

      for(int i=0; thumbnails != null && i<thumbnails.length; i++)
      {
        ThumbnailData data = thumbnails[i];
        if(data != null && data.bbox != null && data.bbox.contains(point))
        {
          pageIndex = i;
          selection = data;
          break;
        }
      }
      if(selection != null)
      {
        try
        {
          // The ActionEvent's source is the clicked ThumbnailData, and its command is
          // "thumbnailSelection".
          ActionEvent toBeFired = new ActionEvent(selection, ActionEvent.ACTION_PERFORMED, THUMBNAIL_SELECTION_CMD);
          fireViewerAction(toBeFired);
        }
        catch(AtUserActionVetoException ex)
        {
          AtDebug.debug("User action is vetowed by: "+ex.getClass().getName());
          thumbnailsView.setVisible(true);
          return;
        }
      }

      // A click that misses every thumbnail changes nothing.
      if(pageIndex >= 0)
      {
        for(int i=0; thumbnails != null && i<thumbnails.length; i++)
        {
          thumbnails[i].selected = false;
        }
        AtDebug.debug("selecting "+pageIndex);
        thumbnails[pageIndex].selected = true;
        
        showPageIndex(pageIndex);
      }
      thumbnailsView.setVisible(true);
    }

    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      AtComponentUtil.applyAntiAlias(g2);

      ThumbnailData data = null;
      for(int i=0; thumbnails != null && i<thumbnails.length; i++)
      {
        data = thumbnails[i];
        if(data != null)
        {
          if(data.selected)
          {
            g2.setColor(thumbnailSelectionBackground);
            // The highlight reaches 5 pixels left and above the box and 8 pixels to its right. It
            // runs down through the margin plus 3 pixels so that it joins the page-number
            // background.
            g2.fillRect(data.bbox.x-5, data.bbox.y-5, 5+data.bbox.width+8, 5+data.bbox.height+thumbnailMargin+3);
          }
          g2.setColor(java.awt.SystemColor.controlShadow.darker());
          g2.fillRect(data.bbox.x+THUMBNAIL_OFFSET, data.bbox.y+THUMBNAIL_OFFSET, data.bbox.width, data.bbox.height);
          g2.setColor(java.awt.SystemColor.white);
          g2.fillRect(data.bbox.x, data.bbox.y, data.bbox.width, data.bbox.height);
          g2.setColor(Color.darkGray);
          g2.drawRect(data.bbox.x, data.bbox.y, data.bbox.width, data.bbox.height);

          g2.drawImage(data.icon, data.bbox.x, data.bbox.y, data.bbox.width, data.bbox.height, this);

          String pageNo = String.valueOf(data.pageIndex+1);
          float width = fontMetrics.stringWidth(pageNo);
          float height = fontMetrics.getHeight();
          float xx = data.bbox.x+((data.bbox.width/2)-(width/2));
          // Integer division places the baseline at three quarters of the font height below the
          // gap. A height of 15 gives 3*3 = 9.
          float yy = data.bbox.y+data.bbox.height+thumbnailMargin+((fontMetrics.getHeight()/4)*3);

          // Draw background of page number.
          if(data.selected)
          {
            Rectangle pageNoArea = new java.awt.Rectangle((int)(xx-5),
                                        data.bbox.y+data.bbox.height+thumbnailMargin,
                                        (int)(5+width+5),
                                        (int)height);

            g2.setColor(thumbnailSelectionBackground);
            g2.fill(pageNoArea);
          }
          // Draw page number
          if(data.selected)
            g2.setColor(Color.white);
          else
            g2.setColor(Color.blue.darker().darker());
          g2.setFont(thumbnailPageNoFont);
          g2.drawString(pageNo, (int)xx, (int)yy);
        }
      }
    }
  }

  class PreviewHelpDialog extends HelpDialog
  {
    public PreviewHelpDialog(Frame frame, String title)
    {
      super(frame, title);
    }

    public PreviewHelpDialog(Dialog dialog, String title)
    {
      super(dialog, title);
    }

    /**
     * The help text is rebuilt on every call, and the sections appear in the order they are
     * appended here.
     */
    public String getHelpText()
    {
      helpText = AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_HEADER");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_TITLE");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_FILE_PDF");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_WEB_PDF");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_FROM_HISTORY");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_STATUS_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("THUMBNAILS_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("BROWSE_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("GOTO_PAGE_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PRINT_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZOOM_HELP");
      helpText = helpText + AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PREVIEW_HELP_TAILER");
      return helpText;
    }
  }

  private class EntriesPanel extends AtInsetsPanel
  {
    private Vector entries = new Vector<>();
  }
    /**
     * Builds every button, menu item, toolbar and lookup-table entry in one pass. Order matters:
     * widgets must exist before they are added to the tables and bars, and percentValues must be
     * set before construction.
     */
    private class ControlPanel extends AtInsetsPanel {
          
           private Vector listeners = new Vector();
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
                               AtPdfViewPane.FIT_TO_WIDTH_CMD,
                          AtImageList.IMAGE_LIST.FIT_TO_WIDTH, actionListener
                          );

                 fitToWidthButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_TOOLTIP"));
              fitToWidthMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FIT_TO_WIDTH_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_FIT_TO_WIDTH_MENU"),
                       AtPdfViewPane.FIT_TO_WIDTH_CMD,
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
                              AtPdfViewPane.ROTATE_PAGE_CLOCKWISE_CMD, 
                          AtImageList.IMAGE_LIST.ROTATE_CLOCKWISE, actionListener
                          );
                 rotateClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_TOOLTIP"));
              rotateClockwiseMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_CLOCKWISE_MENU"),
                       AtPdfViewPane.ROTATE_PAGE_CLOCKWISE_CMD, 
                       null,
                       actionListener));
                rotateAntiClockwiseButton =
                       createButton(
                              AtPdfViewPane.ROTATE_PAGE_ANTICLOCKWISE_CMD, 
                          AtImageList.IMAGE_LIST.ROTATE_ANTICLOCKWISE, actionListener
                          );
                 rotateAntiClockwiseButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_TOOLTIP"));
              rotateAnticlockwiseMenu=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
                       AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_ROTATE_PAGE_ANTICLOCKWISE_MENU"),
                       AtPdfViewPane.ROTATE_PAGE_ANTICLOCKWISE_CMD, 
                       null,
                       actionListener));


                locationButton =
                        createButton(
                                AtPdfViewPane.PDF_URL_GO_CMD,
                           AtImageList.IMAGE_LIST.GO_LIGHT_GREEN, actionListener
                           );
                  locationButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
              locationMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_URL_LOAD_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_URL_LOAD_MENU"),
                        AtPdfViewPane.PDF_URL_GO_CMD,
                        null,
                        actionListener));

                editUrlListButton =
                       createButton(
                               AtPdfViewPane.EDIT_URL_LIST_CMD,
                          AtImageList.IMAGE_LIST.EDIT_ICON, actionListener
                          );
                 editUrlListButton.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_BUTTON_TOOLTIP"));
              editUrlListMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_EDIT_URL_LIST_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_EDIT_URL_LIST_MENU"),
                        AtPdfViewPane.EDIT_URL_LIST_CMD,
                        null,
                        actionListener));
              
              pdfOpen =
                       createButton(
                               AtPdfViewPane.OPEN_PDF_CMD,
                          AtImageList.IMAGE_LIST.OPEN_16, actionListener
                          );
                 pdfOpen.setToolTipText(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_OPEN_BUTTON_TOOLTIP"));
              pdfOpenMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_OPEN_PDF_MENU"),
                        AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_OPEN_PDF_MENU"),
                        AtPdfViewPane.OPEN_PDF_CMD,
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
              // menuItemsByCommand.
              aboutMenuItem=new JMenuItem(new MenuAction(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_HELP_ABOUT"),
                      AtCommonResource.MESSAGE_RESOURCE.getMnemonic("PDF_HELP_ABOUT"),
                      AtPdfViewPane.ABOUT_CMD,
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
              
              
         // From here on the outer field holds the zoom combo's ZoomActionListener. Nothing later in
         // this constructor reads the field, because the local listener shadows it.
         AtPdfViewPane.this.actionListener = new ZoomActionListener();
            // The combo gets the listener the outer field holds at this moment.
            percentCombo.addActionListener(AtPdfViewPane.this.actionListener);
		 // Hashtable rejects null keys and null values. Every command string and widget put here
		 // must be non-null, and a repeated key replaces the earlier entry.
		 buttonsByCommand.put(AtPdfViewPane.FIT_TO_WIDTH_CMD, fitToWidthButton);
        buttonsByCommand.put(AtPdfViewPane.FIT_TO_HEIGHT, fitToHeightButton);
        buttonsByCommand.put(AtPdfViewPane.FIT_TO_PAGE, fitToPageButton);
        buttonsByCommand.put(AtPdfViewPane.ROTATE_PAGE_CLOCKWISE_CMD, rotateClockwiseButton);
        buttonsByCommand.put(AtPdfViewPane.ROTATE_PAGE_ANTICLOCKWISE_CMD, rotateAntiClockwiseButton);
        buttonsByCommand.put(AtPdfViewPane.PDF_URL_GO_CMD, locationButton);
        buttonsByCommand.put(AtPdfViewPane.EDIT_URL_LIST_CMD, editUrlListButton);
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
        
        
        buttonsByCommand.put(AtPdfViewPane.OPEN_PDF_CMD,pdfOpen);
        buttonsByCommand.put(AtPdfViewPane.THUMBNAILS_CMD,thumbnails);

        // Same rules as buttonsByCommand: no nulls, and a repeated key keeps only the last value.
        menuItemsByCommand.put(AtPdfViewPane.FIT_TO_HEIGHT, fitToHeightMenu);
        menuItemsByCommand.put(AtPdfViewPane.FIT_TO_WIDTH_CMD, fitToWidthMenu);
        menuItemsByCommand.put(AtPdfViewPane.FIT_TO_PAGE, fitToPageMenu);
        menuItemsByCommand.put(AtPdfViewPane.ROTATE_PAGE_CLOCKWISE_CMD, rotateClockwiseMenu);
        menuItemsByCommand.put(AtPdfViewPane.ROTATE_PAGE_ANTICLOCKWISE_CMD, rotateAnticlockwiseMenu);
        menuItemsByCommand.put(AtPdfViewPane.PDF_URL_GO_CMD, locationMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.EDIT_URL_LIST_CMD, editUrlListMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.NEXT_CMD, nextMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.PREVIOUS_CMD, previousMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.ZOOMIN_CMD, zoominMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.ZOOMOUT_CMD, zoomoutMenuItem);
        
        menuItemsByCommand.put(AtPdfViewPane.GO_CMD, goToPageMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.FULL_SCREEN_CMD, fullScreenMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.PRINT_CMD, printMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.PDF_CMD, pdfMenuItem);
        
        menuItemsByCommand.put(AtPdfViewPane.PNG_CMD, pngMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.JPEG_CMD, jpegMenuItem);
        
        
        menuItemsByCommand.put(AtPdfViewPane.HELP_CMD, helpMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.ABOUT_CMD, aboutMenuItem);
        menuItemsByCommand.put(AtPdfViewPane.CLOSE_CMD, closeMenuItem);
        
        menuItemsByCommand.put(AtPdfViewPane.OPEN_PDF_CMD,pdfOpenMenuItem);     
        menuItemsByCommand.put(AtPdfViewPane.THUMBNAILS_CMD,thumbnailsMenuItem);
         // Created only when absent. A combo set earlier keeps its own model, listener and
         // tooltip.
         if(locationCombo==null)
	     {
	         // Uses the local listener, and shares PDF_URL_CMD with the location button and menu
	         // item.
	         locationCombo = new LocationComboBox(comboModel,actionListener,AtPdfViewPane.PDF_URL_GO_CMD);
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


    public void attachToPane()
    {
      percentCombo.addActionListener(actionListener);
    }

    public JMenuBar getMenuBar()
    {
      return menuBar;
    }

    //returns the page location that is selected currently in the page location combo box.
    String getLocationText()
    {
      String retVal = locationCombo.getEditor().getItem().toString();
      if(retVal == null)
        return "";

      return retVal;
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
      if(!listeners.contains(listener))
        listeners.add(listener);
    }

    void removeListener(ActionListener listener)
    {
      listeners.remove(listener);
    }

    protected void fireActionPerformed(ActionEvent e)
    {
      for(int i=0; i<listeners.size(); i++)
      {
        ActionListener action = (ActionListener) listeners.get(i);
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

        showPageIndex(getDisplayedPageIndex());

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

  class OutputActions implements Serializable
  {
    OutputController actions = new OutputController();

    class OutputController implements Serializable
    {
      ImageOutputSetupDialog pngSetupDialog = null;
      ImageOutputSetupDialog jpegSetupDialog = null;

      private static final int PNG_FORMAT = 1;
      private static final int JPEG_FORMAT = 2;

      void printPageList(AtStreamPdfPage pdfPages[], boolean preview, int copies)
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
          book.append(pdfPage, clonedPageFormat);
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
        if(pngSetupDialog == null)
        {
          Window diagParent = AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.dialogParent);
          if(diagParent != null)
          {
            if(diagParent instanceof Frame)
              pngSetupDialog = new ImageOutputSetupDialog((Frame)diagParent, title, fileExtension, fileDescription, true);
            else if(diagParent instanceof Dialog)
              pngSetupDialog = new ImageOutputSetupDialog((Dialog)diagParent, title, fileExtension, fileDescription, true);
          }
          else
            pngSetupDialog = new ImageOutputSetupDialog( (Frame) null, title, fileExtension, fileDescription, true);

          pngSetupDialog.pack();
        }

        prepareOutputDialog(pngSetupDialog);

        pngSetupDialog.setVisible(true);
        if(!pngSetupDialog.isOkPressed()) {pngSetupDialog.setVisible(false); return;}

        String fileName = pngSetupDialog.getFileName();
        int ouputMode = pngSetupDialog.getOuputMode();

        // Mode 100 saves only the displayed page. Mode 101 saves the parsed page numbers, and mode
        // 102 saves every page.
        if(ouputMode == 100)
        {
          try
          {
            AtPdfConverter.saveAsPNG(AtPdfViewPane.this.getDisplayedPage(), fileName);
          }
          catch(Throwable t){AtDebug.debug(t); JOptionPane.showMessageDialog(dialogParent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);}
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
        if(jpegSetupDialog == null)
        {
          Window diagParent = AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.dialogParent);
          if(diagParent != null)
          {
            if(diagParent instanceof Frame)
              jpegSetupDialog = new ImageOutputSetupDialog((Frame)diagParent, title, fileExtension, fileDescription, true);
            else if(diagParent instanceof Dialog)
              jpegSetupDialog = new ImageOutputSetupDialog((Dialog)diagParent, title, fileExtension, fileDescription, true);
          }
          else
            jpegSetupDialog = new ImageOutputSetupDialog( (Frame) null, title, fileExtension, fileDescription, true);

          jpegSetupDialog.pack();
        }

        prepareOutputDialog(jpegSetupDialog);

        jpegSetupDialog.setVisible(true);
        if(!jpegSetupDialog.isOkPressed()) {jpegSetupDialog.setVisible(false); return;}

        String fileName = jpegSetupDialog.getFileName();
        int ouputMode = jpegSetupDialog.getOuputMode();

        if(ouputMode == 100)
        {
          try
          {
            // A quality of 1.0F is used for both the single-page and multi-page JPEG output.
            AtPdfConverter.saveAsJPEG(getDisplayedPage(), fileName, 1.0F);
          }
          catch(Throwable t){AtDebug.debug(t); JOptionPane.showMessageDialog(dialogParent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);}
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
          // Everything after the last dot is returned, or null when there is no dot.
          int dotInd = path.lastIndexOf('.');
          return (dotInd < 0) ? null : path.substring(dotInd + 1);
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
        // is shown to the user.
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
        catch(Throwable t) {AtDebug.debug(t); JOptionPane.showMessageDialog(dialogParent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);}
      }


      /**
       * Centres the kept dialog over the pane's window before it shows.
       */
      void prepareOutputDialog(ImageOutputSetupDialog dialog)
      {
        AtComponentUtil.centerOnContainer(AtComponentUtil.getWindowForComponent(AtPdfViewPane.this.dialogParent), dialog);
      }

            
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
                byte[] pdfByteArray = null;
                
                // The bytes are taken from whichever source getInputType() names, so the saved
                // file holds the document as it was loaded, not a re-encoding of the parsed pages.
                // They are read before the target file is asked for and opened, so a source that
                // cannot be read is reported and no file is created or emptied.
                if (getInputType() == URL_INPUT_TYPE) {
                    // The URL is opened and read again in full here; nothing from the first
                    // load is reused.
                    try (InputStream in = pdfUrl.openStream()) {
                        ByteArrayOutputStream tempByteArrOutStr = new ByteArrayOutputStream();
                        byte[] b = new byte[40 * 1024];
                        int len = 0; 
                        while ((len = in.read(b)) != -1) {
                            tempByteArrOutStr.write(b, 0, len);
                        } 

                        tempByteArrOutStr.close(); 
                        pdfByteArray = tempByteArrOutStr.toByteArray();
                    } catch (Throwable t) {
                        AtDebug.debug(t);
                        JOptionPane.showMessageDialog(parent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } else if (getInputType() == FILE_INPUT_TYPE) {
                    try (FileInputStream in = new FileInputStream(pdfFile)) {
                        ByteArrayOutputStream tempByteArrOutStr = new ByteArrayOutputStream();
                        byte[] b = new byte[40 * 1024];
                        int len = 0;

                        while ((len = in.read(b)) != -1) {
                            tempByteArrOutStr.write(b, 0, len);
                        } 

                        tempByteArrOutStr.close(); 
                        pdfByteArray = tempByteArrOutStr.toByteArray();
                    } catch (Throwable t) {
                        AtDebug.debug(t);
                        JOptionPane.showMessageDialog(parent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } else if (getInputType() == BYTE_ARRAY_INPUT_TYPE) {
                    // A byte-array document is written straight from the held array with no copy.
                    pdfByteArray = pdfData;
                } else {
                    throw new RuntimeException("Unknown PDF input type " + getInputType());
                }
                
                OutputStream out = createOutputStream(parent, 
                										AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_FILTER"), 
		   	        									AtCommonResource.MESSAGE_RESOURCE.getText("PDF_PDF_DOCUMENTS"));
                
                // A null stream covers both a cancelled chooser, a declined overwrite and a file
                // that could not be opened; the error dialog for the last case has already been
                // shown.
                if (out == null) return; // users canceled
                
                // The stream is closed also when writing fails, and the failure is shown.
                try (OutputStream closing = out) {
                    out.write(pdfByteArray, 0, pdfByteArray.length);
                } catch (Throwable t) {
                    AtDebug.debug(t);
                    JOptionPane.showMessageDialog(parent, t.getMessage(), AtCommonResource.MESSAGE_RESOURCE.getText("Error"), JOptionPane.ERROR_MESSAGE);
                    return;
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
                    controlPanel.setPageNumber(pageIndex + 1);  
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
                int pageStart = 1;
                int pageEnd = pages.length;
                Vector v = new Vector();
                Integer number = null;
                for (int index = 0; index < pageNumbersVector.size(); ++index) {
                    number = (Integer)pageNumbersVector.get(index);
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
            void printDocument(AtStreamPdfPage[] pages) {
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
                    PageFormat clonedPageFormat = AtComponentUtil.getClonedPageFormat(validatedPageFormat);
                    pageForPrinting.setPrinterPageFormat(clonedPageFormat);
                    pageForPrinting.setFitToPrintableArea(fitToPrintableArea);
                    book.append(pageForPrinting, clonedPageFormat);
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
                    
                FileOutputStream fileOutputStream = null;
                
                // The file stream itself is returned, so write errors reach the caller, which must
                // close it.
                try {
                    fileOutputStream = new FileOutputStream(file);
                    return fileOutputStream;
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
                    ActionEvent event = new ActionEvent(tocNodeData, ActionEvent.ACTION_PERFORMED, BOOKMARK_SELECTION_CMD);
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
