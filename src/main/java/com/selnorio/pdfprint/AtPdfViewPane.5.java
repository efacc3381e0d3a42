package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.ThumbnailData;
import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.swing.AtInsetsPanel;
import com.selnorio.swing.HelpDialog;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Pane that shows the pages of a PDF document together with a strip of page thumbnails.
 */
public class AtPdfViewPane extends JPanel
{
  private static final String LAST_OPENED_DIRECTORY = "LastOpenedDirectory";
  private AtPdfStreamPrinter printer;
  private AtStreamPdfPage[] pages;
  private EntriesPanel entriesPanel;
  protected PageView pageView;
  protected ThumbnailsPanel thumbnailsView;
  protected JScrollPane thumbnailsScroller;
  protected Dimension size = new Dimension(780, 500);
  private Hashtable preferences;
  private Cursor primaryCursor;
  private Cursor secondaryCursor;
  private static final int THUMBNAIL_OFFSET = 3;
  private String[] labels;
  private AtPdfViewPane dialogParent;
  protected int thumbnailX;
  protected int thumbnailY;
  protected int thumbnailMargin;
  protected int thumbnailWidth;
  protected int thumbnailHeight;
  protected Font thumbnailPageNoFont;
  protected Color thumbnailSelectionBackground;
  private FontMetrics fontMetrics;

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
      double width1 = printableArea.getWidth()*zoom;
      double height1 = printableArea.getHeight()*zoom;

      // The int casts truncate the scaled size. A printable area that scales to under one pixel in
      // either direction gives a zero dimension, which BufferedImage rejects with
      // IllegalArgumentException.
      java.awt.image.BufferedImage image = new java.awt.image.BufferedImage((int)width1, (int)height1, java.awt.image.BufferedImage.TYPE_INT_RGB);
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
      // Action 1 turns the page 90 degrees one way; any other value turns it the other way. The
      // total is never wrapped, and updateSize reduces it modulo 360. Only the size is recomputed;
      // pageImage is not re-rendered.
      if(action == 1)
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
    
    /** 1 zooms in, 2 zooms out, 3 restores the actual size. */
    public void adjustZoom(int action)
    {
      float min = 1f/4;
      float max = 5;
      
      if(action == 1)
      {
        zoomFactor += 0.1f;
        if(zoomFactor>max)
          zoomFactor = max;
      }
      else if(action == 2)
      {
        zoomFactor -= 0.1f;
        if(zoomFactor < min)
          zoomFactor = min;
      }
      else if(action == 3)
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

      // Every layout starts a new RenderThread and stores it in this field, so cancelRendering can
      // only reach the one stored last.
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
      private boolean cancelled = false;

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
          ActionEvent toBeFired = new ActionEvent(selection, ActionEvent.ACTION_PERFORMED, "thumbnailSelection");
          fireViewerAction(toBeFired);
        }
        catch(AtUserActionVetoException ex)
        {
          AtDebug.debug("User action is vetowed by: "+ex.getClass().getName());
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
}
