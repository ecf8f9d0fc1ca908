/*
 * Holds one calendar day cell (its number, its rectangle and up to two icons) and draws them onto
 * a canvas. The plain constructor only sets up the text paint. The icon constructor calls it
 * first, then picks a main icon by type and by whether the day is today, adds a small badge for
 * some types, and sizes both icons to the cell. A caller then draws the cell, hit-tests it and
 * shifts it; shift moves the rectangle and both icon rectangles together so they stay aligned.
 */
package com.syvevio.aventure.spoonge.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class DayCell { 
		 
		    protected Rect bounds = null;     
		    protected int  dayNumber = 1;  
		    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG );
	    	private Context context= null ;
		    private Drawable mainIcon = null; //main icon of the day
		    private Drawable smallIcon = null; //small icon drawn over the main icon
		     
		    /**
		     * Values 0 to 4 match CycleTracker's STATUS codes (none, boy, girl, maybe, ovulation),
		     * so a status can be passed as the type; 5 marks a logged period day.
		     */
		    private final int TYPE_CLEAN = 0;
		    private final int TYPE_BOY = 1;
		    private final int TYPE_GIRL = 2;
		    private final int TYPE_UNKNOWN = 3;
		    private final int TYPE_OVULATION = 4;
		    private final int TYPE_PERIOD = 5;
		    
		    int textOffsetX ;
		    int textOffsetY ;
		    private int textColor;
		    private boolean visible;
		     
			/* Constructor - Day without image */
		    public DayCell(Context ctx, int dayNumber, Rect bounds, float textSize , boolean bold) { 
		    	
		    	this.context = ctx ;  
		    	this.dayNumber = dayNumber;  
		    	this.bounds = bounds;     	        
		    	paint.setTextSize(textSize);
		        paint.setColor(Color.BLACK); 
		         
		        // The typeface is loaded from the app assets on every construction.
		        Typeface face = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/rockb.ttf");
		        paint.setTypeface(face);
		        
		        if (bold == true)
		        	paint.setFakeBoldText(true);
		         
		        // Half the width of a two-digit number; draw uses it to place the day number a
		        // little in from the left edge.
		        textOffsetX = (int)(paint.measureText("00")) / 2 ;
		        // ascent() is negative, so negating it and adding descent() gives the full text
		        // height, of which half is kept.
		        textOffsetY = (int)(-paint.ascent() + paint.descent())/2 ; 
		    }        
		
		   /* Constructor  - Day with image*/
		   public DayCell(Context ctx, int dayNumber, Rect bounds, float textSize , 
				   	boolean today , int type ,  int typeColor, boolean on)   
		   { 
		    	// Cells built with icons are never drawn in fake bold.
		    	this(ctx , dayNumber, bounds, textSize , false ); 
		    	switch(type)
		    	{   
		    	case TYPE_CLEAN:
		    		if (today)
		    		   this.mainIcon= ctx.getResources().getDrawable(R.drawable.cleanandtoday);
		    		else
		    			this.mainIcon= ctx.getResources().getDrawable(R.drawable.cleannottoday);
		    		   
		    		break;  
		    	case TYPE_BOY: 
		    	case TYPE_GIRL:
		    	case TYPE_OVULATION:
		    		if (today)
		    			this.mainIcon = ctx.getResources().getDrawable(R.drawable.babyandtoday) ;
		    		else
		    			this.mainIcon = ctx.getResources().getDrawable(R.drawable.babynottoday) ;
		    		// Boy, girl and ovulation share the baby main icon and differ only in the
		    		// small badge.
		    		if(type == TYPE_BOY)
		    		this.smallIcon = ctx.getResources().getDrawable(R.drawable.smallboy);	
		    		if(type == TYPE_GIRL)
		    			this.smallIcon = ctx.getResources().getDrawable(R.drawable.smallgirl);
		    		if(type == TYPE_OVULATION)
		    			this.smallIcon = ctx.getResources().getDrawable(R.drawable.smallovu);
		    		break; 
		    	case TYPE_UNKNOWN:
		    		if (today)
		    			this.mainIcon = ctx.getResources().getDrawable(R.drawable.unknowntoday) ;
		    		else
		    			this.mainIcon = ctx.getResources().getDrawable(R.drawable.unknown) ;
		    		break;
		    	case TYPE_PERIOD:
		    		if (today)
		    			this.mainIcon = ctx.getResources().getDrawable(R.drawable.peroidandtoday) ;
		    		else
		    			this.mainIcon = ctx.getResources().getDrawable(R.drawable.peroidnottoday) ;
		    		this.smallIcon = ctx.getResources().getDrawable(R.drawable.smallperoid);
		    		break;
		    	// An unknown type leaves both icons empty, so draw shows only the number.
		    	default:  
		    		this.mainIcon  = null ;
		    		this.smallIcon = null;
		    		break; 
		    	} 
		    	if (this.mainIcon != null)
		    	   this.mainIcon.setBounds(bounds);
		    		
		    	if (this.smallIcon != null ) 
		    	{ 
		    		//small icon in the bottom right corner
		    		Rect smallBounds = new Rect(bounds.right - smallIcon.getIntrinsicWidth() -2,
		    				bounds.bottom - smallIcon.getIntrinsicHeight() -2,	
		    				bounds.right - 2,
		    				bounds.bottom -2);
		    		this.smallIcon.setBounds(smallBounds);
		    	}	    	
		    	this.textColor = typeColor;
		    	this.visible   = on;
		    } 
		    
		    /*Draw*/
		    protected void draw(Canvas canvas)
		    {
		    	
			    // A cell built with on set to false draws nothing, though it still answers
			    // contains().
			    if (visible == true)
			    {
			    	if (this.mainIcon != null)
			    	   this.mainIcon.draw(canvas);
			    	if(this.smallIcon != null)
			    		this.smallIcon.draw(canvas);
			    	
			    	paint.setColor(this.textColor);
			        // The number's baseline is the cell's vertical center.
			        canvas.drawText(String.valueOf(this.dayNumber), (bounds.left + this.textOffsetX), bounds.centerY(), paint);
			    }
			    
		    }

		    /*Check if the point lies in the cell*/
		    public boolean contains(int x, int y)
		    {
		        // Rect.contains includes the left and top edges and excludes the right and bottom
		        // ones.
		        return this.bounds.contains(x, y);
		    } 

		    /*String representation of the object*/ 
		    public String toString(){
		        return (String.valueOf(this.dayNumber) + "(" + this.bounds.toString() + ")");
		    }

		     
		    
		    /*Shift the cell and its icons*/
		    public void shift(int offsetX, int offsetY)
		    {
		        this.bounds.offset(offsetX, offsetY);
		         
		        if (this.mainIcon != null)
		        {
		        	// Each icon's bounds are offset separately from this.bounds, so the icons
		        	// follow the cell.
		        	Rect bounds = this.mainIcon.getBounds(); 
		            bounds .offset(offsetX,offsetY);
		            this.mainIcon.setBounds(bounds);
		        }
		        if(this.smallIcon !=null)
		        {
		        	Rect bs = this.smallIcon.getBounds();
		        	bs.offset(offsetX, offsetY);
		        	this.smallIcon.setBounds(bs);
		        }

		    }
		         
}
