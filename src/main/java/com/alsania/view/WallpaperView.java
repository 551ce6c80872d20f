/*
 * Animates bitmaps drifting across the view: a Handler invalidates every 15 ms while running is
 * true, and each onDraw, once bitmaps is set, spawns, moves and draws the items. Mode 104 spawns
 * items at the bottom that rise; any other mode spawns them above the top, and they fall with a
 * sideways drift. The redraw loop runs only after a message is sent to handler, and stops
 * re-posting once running is false.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WallpaperView extends View {
	
	private Bitmap currentBitmap;
	private List<Bitmap> bitmaps;
	private Random random = new Random();
	 /**
	  * Items on screen; finishedDrops collects those to drop after each frame's loop.
	  */
	 private Set<FloatingBitmap> drops = new HashSet<FloatingBitmap>(); 
	 private Set<FloatingBitmap> finishedDrops = new HashSet<FloatingBitmap>();
	 public boolean running = true;
	 /**
	  * Each message redraws and re-posts itself 15 ms later, about 66 frames a second.
	  */
	 public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
	         if(running) {
	        	 sendEmptyMessageDelayed(0, 15);
	         }
		}
	 };  
	 
	/**
	 * Counts frames since the last extra spawn.
	 */
	int frameCounter;
	/**
	 * Kept from onDraw so update and spawning can read the canvas size.
	 */
	private Canvas canvas;
	private int mode;
	
	public WallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	class FloatingBitmap {
	       float posX;

	       float posY;

	       float elapsed = 0;

	       int phase = 0;

	       public Bitmap bitmap;
	       
	       boolean turned = false;

			float speed = 2;
	       
	       int direction;
	       float randomFactor;

	       FloatingBitmap(float x, float y, Bitmap bitmap) {
	           posX = x;
	           posY = y;
	           this.bitmap = bitmap;
	           // direction 0 drifts right and 1 left; randomFactor in [0,1) scales the sideways
	           // speed.
	           direction = random.nextInt(2);
	           randomFactor = random.nextFloat();
	       }

	       /**
	        * dt is ignored: each call moves a fixed step, 4 px vertically (speed 2 times 2) and up
	        * to 4 px sideways, e.g. 2 px with randomFactor 0.5.
	        */
	       void update(float dt) {
	    	   
	    	   // mode 104 floats upward, drifting right until a third of the width, otherwise falls down
	    	   if(mode == 104) {
	    		   // Integer division: a width of 1080 gives 360; once set, turned never resets.
	    		   if(posX >= canvas.getWidth()/3 && !turned) {
		    		   turned = true;
		    	   }
		    	   if(turned) {
		    		   if(direction == 0) {
		    			   posX += (speed*randomFactor*2); 
		    		   }else{
		    			   posX -= (speed*randomFactor*2); 
		    		   }
		    	   }else{
		    		   posX += (speed*randomFactor*2); 
		    	   }
		    	   posY -= (speed*2);
	    	   }else{
	    		   if(direction == 0) {
		    		   posX += (speed*randomFactor*2); 
		    	   }else{
		    		   posX -= (speed*randomFactor*2); 
		    	   }
		    	   posY += (speed*2);
	    	   }
	    	   
	       }
	    }
	
	  private void drawFrame(Canvas canvas) {  
		  // A new random bitmap is picked each frame, so later items can use different images; an
		  // empty list makes nextInt throw.
		  int index = this.random.nextInt(bitmaps.size());
		  currentBitmap = bitmaps.get(index);
		  
	      if (currentBitmap == null) throw new IllegalArgumentException("Bitmap is null!" +
	      		"pleast call setBitMaps method frist!");
	      // An empty set gets one item at once, so the animation never shows a blank frame.
	      if (drops.size() ==0){
	    	  if(mode == 104) {
				drops.add(new FloatingBitmap(0, this.canvas.getHeight() + currentBitmap.getHeight(), currentBitmap));
			}else{
		    	  drops.add(new FloatingBitmap(random.nextFloat() * canvas.getWidth(), -currentBitmap.getHeight(), currentBitmap)); 
	    	  }
	      }
	      // Short-circuit means the counter advances only while fewer than 16 items exist; a spawn
	      // then follows every 31 frames, about 0.47 s.
	      if((drops.size()< 16)&&(++frameCounter >30)){
	          frameCounter = 0;
	          if(mode == 104) {
	        	  drops.add(new FloatingBitmap(random.nextFloat() * canvas.getWidth()/2, this.canvas.getHeight(), currentBitmap));
	          }else{
	        	  drops.add(new FloatingBitmap(random.nextFloat() * canvas.getWidth(), -currentBitmap.getHeight(), currentBitmap));	        	  
	          }
	      }  
	      for (FloatingBitmap d: drops) {  
              d.update(0);  
              canvas.drawBitmap(d.bitmap,d.posX,d.posY, null);  
              if ((d.posX > canvas.getWidth()) || (d.posX < -d.bitmap.getWidth())
            		  || (d.posY>canvas.getHeight())) {  
                  finishedDrops.add(d);  
              }  
          }  
          // Removal waits until after the loop, since removing inside the for-each would throw
          // ConcurrentModificationException.
          drops.removeAll(finishedDrops);  
          finishedDrops.clear();  
	  }
	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas  = canvas;
		super.onDraw(canvas);
		if(bitmaps!=null) {
			drawFrame(canvas);
		}
	}

	public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
