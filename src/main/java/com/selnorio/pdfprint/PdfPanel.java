package com.selnorio.pdfprint;

import com.selnorio.pdfprint.c.PdfStyle;
import com.selnorio.pdfprint.c.ResourceReader;
import com.selnorio.pdfprint.objects.PdfPageHandler;
import com.selnorio.pdfprint.objects.PdfEvent;
import com.selnorio.pdfprint.objects.PdfSettings;
import com.selnorio.pdfprint.objects.PdfLayout;
import com.selnorio.pdfprint.objects.PdfPanelListener;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.border.Border;

/**
 * Generic Panel to render PDF stream to java AWT Graphics. 
 **/
public abstract class PdfPanel extends JPanel implements PdfPanelListener
{
    protected int scale;

	/** 
	 * This frame is marked as dirty when the data or the view is changed, 
	 * but the event thread has not completed repainting the view
	 */
	protected boolean dirty = false;

	/** contains the current positions, size and colors of the object found on the PDL page on which this PdfPanel is presently viewing */
	protected PdfSettings settings = new PdfSettings();

	/** Contains the parsed PDL pages stored as PdfObjects */
	protected PdfPageHandler pageHandler;

	/** contains the current layout objects on the PDL page on which this PdfPanel is presently viewing */
	protected PdfLayout layout;

	/** strores the actual pixels of each cell */
	int [] columnWidths = null;

	/** strores the actual pixels of each cell */
	int [] rowHeights = null;
		
	/** The clip bounds to repaint, where as it is null when need to paint the whole page*/
	protected Rectangle clipBounds = null;
	
	/** The repaintManager */
	private RepaintManager repaintManager;
	
	/** The initial gap to keep between the left borders of the panel and the first row of pdf layout   */
	protected int padding = 20;	
	
	/** The font which this panel uses to render itself */
	protected Font font = null;

	/** The border where the panel is rander */
	protected Border border = null;

	/** The properties of this panel */
	Hashtable properties;
	
	/** Controls whether the panel is allowed to paint itself or not */
	protected boolean ready = true;
	
	/**
	 * Public and mutable, so any caller can change it without going through the panel.
	 */
	public boolean enabled = false;
	
	/** Contains the style information */
	protected PdfStyle style = new PdfStyle();

	/**
	 * Created in the constructor below and never reassigned in this class.
	 */
	protected PdfRenderer renderer;

	/** The reader for the page resources */
	protected ResourceReader pdfPrinter;

	/** Constructor */
	public PdfPanel()
	{
		// The renderer receives this panel before any subclass field initialisers or constructors
		// have run. It must not call overridable methods on the panel while it is being
		// constructed. The same RepaintManager is kept in repaintManager.
		renderer = new PdfRenderer(repaintManager = RepaintManager.currentManager(this), this);
	}
	
	/**
	 * Does nothing by default. Subclasses override it to react to PDF events.
	 */
	protected void handleEvent(PdfEvent event)
	{
	}
}
