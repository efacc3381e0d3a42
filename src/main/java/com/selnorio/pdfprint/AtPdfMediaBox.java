package com.selnorio.pdfprint;

import com.selnorio.pdfprint.objects.PrintableAreaCalculator;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Class representing the boxes of a PDF page, which define its boundaries.
 * Only one box is mandatory (mediaBox), all the others are optional.
 */

public class AtPdfMediaBox implements Serializable {

    // Zoom factor, could be set by user, by default is 1.0
    float zoom = 1.0f;
 
    // Rotation, in degrees
    int rotation = 0;

    /**
     * Default is 612 x 792 points, US Letter (612 / 72 = 8.5 in by 792 / 72 = 11 in); kept when
     * the given string is null.
     */
    Rectangle2D.Float mediaBox = new Rectangle2D.Float(0.0F, 0.0F, 612.0F, 792.0F);
    /**
     * Optional boxes stay null until set, and their getters then return null.
     */
    Rectangle2D.Float cropBox;
    Rectangle2D.Float bleedBox;
    Rectangle2D.Float trimBox;
    Rectangle2D.Float artBox;

    /**
     * Construct a new AtPdfMediaBox starting values
     */
    public AtPdfMediaBox(){
    }

    /**
     * Construct a new AtPdfMediaBox starting values
     * @param mediaBox String representation of the mediaBox
     * @param cropBox String representation of the cropBox
     */
    public AtPdfMediaBox(String mediaBox,String cropBox){

        // A null string keeps the Letter default; any non-null string replaces it, even one with
        // no numbers, which yields an all-zero rectangle.
        Rectangle2D.Float rTemp=getParsedMedia(mediaBox);

        if(rTemp!=null){
            this.mediaBox=rTemp;
        }
        rTemp=getParsedMedia(cropBox);
        // Unlike the media box, the crop box becomes null when its string is null.
        this.cropBox=rTemp;
    }

	/**
	 * @return Returns the mediaBox.
	 */
	public Rectangle2D.Float getMediaBox() {
		// Getters return clones so callers cannot change the stored rectangles.
		return (Rectangle2D.Float)this.mediaBox.clone();
	}
	/**
	 * @param mediaBox The mediaBox to set.
	 */
	public void setMediaBox(String mediaBox) {

        // Null leaves the current media box unchanged, whereas the other setters clear their box
        // on null.
        Rectangle2D.Float r=getParsedMedia(mediaBox);
        if(r!=null){
            this.mediaBox=r;
        }
	}
	/**
	 * @return Returns the cropBox.
	 */
	public Rectangle2D.Float getCropBox() {
		return (this.cropBox!=null?(Rectangle2D.Float)this.cropBox.clone():null);
	}
	/**
	 * @param cropBox The cropBox to set.
	 */
	public void setCropBox(String cropBox) {

		this.cropBox=getParsedMedia(cropBox);
	}

    /**
     * @param bleedBox The bleedBox to set.
     */
    public void setBleedBox(String bleedBox) {

        this.bleedBox=getParsedMedia(bleedBox);
    }

    /**
     * @return Returns the bleedBox.
     */
    public Rectangle2D.Float getBleedBox() {

        return (this.bleedBox!=null?(Rectangle2D.Float)this.bleedBox.clone():null);
    }

    /**
     * @param trimBox The trimBox to set.
     */
    public void setTrimBox(String trimBox) {

        this.trimBox=getParsedMedia(trimBox);
    }

    /**
     * @return Returns the trimBox.
     */
    public Rectangle2D.Float getTrimBox() {

        return (this.trimBox!=null?(Rectangle2D.Float)this.trimBox.clone():null);
    }

    /**
     * @param artBox The artBox to set.
     */
    public void setArtBox(String artBox) {

        this.artBox=getParsedMedia(artBox);
    }

    /**
     * @return Returns the artBox.
     */
    public Rectangle2D.Float getArtBox() {

        return (this.artBox!=null?(Rectangle2D.Float)this.artBox.clone():this.artBox);
    }

    /**
     * Set optional user value for zoom. This value is not inferred by the userunit.
     * @param zoom value
     */
    public void setZoom(float zoom){
        this.zoom=zoom;
    }

    /**
     * Retrieve the zoom user value
     * @return zoom value
     */
    public float getZoom(){
        return zoom;
    }

    /**
     * Calculate the printable area
     * @return computed printable area
     */
    public Rectangle2D.Float getPrintableArea(){

        return new PrintableAreaCalculator().calculate(this);
    }

	/**
	 * Parses a box string such as "[0 0 612 792]"; values are truncated to integers.
	 * @param mediaBox
	 * @return the parsed rectangle, or null if the string is null
	 */
	public Rectangle2D.Float getParsedMedia(String mediaBox) {
		
		if(mediaBox==null){
			return null;
		}
		
		String mediaString=mediaBox;
		
		if(mediaString!=null){
			
			// Only text between the first '[' and the last ']' is parsed; the brackets are
			// optional.
			int pos=mediaString.indexOf('[');
			
			if(pos>=0){
				mediaString=mediaString.substring(pos+1);
			}
			
			pos=mediaString.lastIndexOf(']');
			
			if(pos>=0){
				mediaString=mediaString.substring(0,pos);
			}
			
			// Only spaces separate values, so a tab or newline stays inside a token and makes that
			// value fail to parse.
			StringTokenizer st=new StringTokenizer(mediaString," ");
			
			//Inner variables
			int left=0;
			int bottom=0;
			int right=0;
			int top=0;
			
			if(st.hasMoreElements()){
				
				String val=(String)st.nextElement();
				
				try{
					// Parsed as float, then truncated toward zero: "612.9" gives 612 and "-0.5"
					// gives 0. An unparsable or missing value stays 0.
					left=(int)Float.parseFloat(val);
				} catch(Throwable e){
				}
			}
			if(st.hasMoreElements()){
				
				String val=(String)st.nextElement();
				
				try{
					bottom=(int)Float.parseFloat(val);
				} catch(Throwable e){
				}
			}
			if(st.hasMoreElements()){
				
				String val=(String)st.nextElement();
				
				try{
					right=(int)Float.parseFloat(val);
				} catch(Throwable e){
				}
			}
			// Tokens after the fourth are ignored.
			if(st.hasMoreElements()){
				
				String val=(String)st.nextElement();
				
				try{
					top=(int)Float.parseFloat(val);
				} catch(Throwable e){
				}
			}
	
			// The string gives the lower-left and upper-right corners, and Rectangle2D.Float takes
			// x, y, width, height, so "[10 20 612 792]" becomes width 602 and height 772 placed at
			// (10, 20).
			return new Rectangle2D.Float(left,bottom,right-left,top-bottom);
		}
		
		return null;
	}

    /**
     * @return rotation in degrees
     */
    public int getRotation() {
        return rotation;
    }
    
    
    /**
     * Rotation is stored as given; only 90 and 270 reorient, and only the media and crop boxes are
     * touched.
     */
    public void setRotation(int rotation){
        this.rotation=rotation;
        this.orientForRotation(mediaBox);
        this.orientForRotation(cropBox);
    }
    
    private void orientForRotation(Rectangle2D.Float box)
    {
        if (box == null)
        {
             return;
        }
        boolean b90or270 = rotation ==90 | rotation == 270;
        // A quarter turn swaps width and height of any box. Each 90 or 270 call swaps again, and
        // setting 0 later does not swap back.
        if ( b90or270 )
        {
            float temp = box.width;
            box.width = box.height;
            box.height = temp;
        }

    }
    /**
     * Deep copy: every box is cloned, so changes to the copy never reach this instance.
     */
    public AtPdfMediaBox newInstance(){
        AtPdfMediaBox instance = new AtPdfMediaBox();
        instance.zoom = this.zoom;
        instance.rotation = this.rotation;
        instance.mediaBox = (this.mediaBox==null)?this.mediaBox:(Rectangle2D.Float)this.mediaBox.clone();
        instance.cropBox = (this.cropBox==null)?this.cropBox:(Rectangle2D.Float)this.cropBox.clone();
        instance.bleedBox = (this.bleedBox==null)?this.bleedBox:(Rectangle2D.Float)this.bleedBox.clone();
        instance.trimBox = (this.trimBox==null)?this.trimBox:(Rectangle2D.Float)this.trimBox.clone();
        instance.artBox = (this.artBox==null)?this.artBox:(Rectangle2D.Float)this.artBox.clone();
        return instance;
    }
}
