package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class YearAtAGlance extends Activity
		implements View.OnClickListener {

	public int moonPhaseRow;
	private CalendarSettings mSettings;
	public String moonString="";
	public ColorSet colorSet;

	/**
	 * Static, so every view and activity instance shares these.
	 */
	public static int canvasWidth, canvasHeight, highlightCode;
	public static String [][] highlightArray;

	public class CalendarView extends View {

		private float width; // width of one tile
		private float height; // height of one tile

		protected void showMenuButton (Canvas canvas,float midx,float midy,float lw,float lh)
		{
			float btnsize;
			// A square of the smaller side, spanning 0.75 above midy to 0.25 below, so it sits
			// mostly above the text baseline.
			if (lw>lh) btnsize=lh; else btnsize=lw;
			Bitmap menub2=BitmapFactory.decodeResource(getResources(), R.drawable.icmenubutton);
  			canvas.drawBitmap(menub2, null, new RectF(midx-btnsize *0.5f,midy-btnsize *(0.75f),
  					midx+btnsize *0.5f,midy+btnsize *0.25f), null);		
		}
		
		protected void lowerMenuButton (Canvas canvas)
		{
			Bitmap menub2;

			if (mSettings.lowerMenuButton) {
					// A ratio above 1 means portrait. The bottom strip is then 4.5% of the height
					// and the menu button 20% wide. In landscape they are 5.5% and 12.5%.
					float mform = canvasHeight / (float) canvasWidth;
					// With a countdown on, the goto, left and menu slots draw a blank bitmap
					// because the countdown text runs along this same bottom strip from the left.
					if (mSettings.countDownOn) {
						menub2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.blankbutton);
					} else {
						menub2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.menubutton);
					}
					canvas.drawBitmap(
							menub2,
							null,
							(mform > 1) ? new RectF(
									canvasWidth * 0.5f - canvasWidth * 0.1f, canvasHeight
									- (canvasHeight * 0.045f), canvasWidth
									* 0.5f + canvasWidth * 0.1f, canvasHeight) : new RectF(
									canvasWidth * 0.5f - canvasWidth * 0.0625f,
									canvasHeight - (canvasHeight * 0.055f),
									canvasWidth * 0.5f + canvasWidth * 0.0625f, canvasHeight),
							null);
				
			}
		}

		protected void showCountDown (Canvas c, Paint pForeground, float fontsize,int thisYear,int thisMonth,int thisDay)
		{
			int cdy,cdm,cdd,cddiff;
			String cdlabel="";
			

			// The warning is shown but parsing is still attempted below.
			if (!mSettings.badCountDownDateFormat.equals("")) {
				debugmess("Improper countdown date entry\n          [ "
								+ mSettings.badCountDownDateFormat
								+ " ]\nMust be yyyy/mm/dd or yyyymmdd");
			} 
			try {
			// Expects yyyy/mm/dd. The month is exactly the two characters after the first slash,
			// and the day is everything from four past it. Any parse failure jumps to the catch,
			// which shows the message and draws no countdown.
			cdy=Integer.parseInt(mSettings.countDownDate.substring(0, mSettings.countDownDate.indexOf("/")));
			cdm=Integer.parseInt(mSettings.countDownDate.substring(mSettings.countDownDate.indexOf("/")+1, mSettings.countDownDate.indexOf("/")+3));
			cdd=Integer.parseInt(mSettings.countDownDate.substring(mSettings.countDownDate.indexOf("/")+4));

				if (mSettings.displayCountdownLabel) {
					if (mSettings.addDateToCountdownLabel ) {
						cdlabel=mSettings.countDownDescription+" ["+mSettings.countDownDate+"]";
					} else {
						cdlabel=mSettings.countDownDescription;
					}
				}
			
			// A positive difference counts days until, a negative one days since. Zero prints "0
			// days until", and only ±1 uses the singular.
			cddiff=(int) (CalendarUtilities.julianDay(cdy,cdm,cdd)-CalendarUtilities.julianDay(thisYear,thisMonth,thisDay));
			pForeground.setTextAlign(Paint.Align.LEFT);
			pForeground.setTextSize(fontsize);
			pForeground.setColor(colorSet.countDown);
			if (cddiff>=0) {
				if (cddiff==1) {
					c.drawText(cddiff+" day until -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
				} else {
					c.drawText(cddiff+" days until -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
				}
			} else if (cddiff==-1) {c.drawText(Math.abs(cddiff)+" day since -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
			} else {c.drawText(Math.abs(cddiff)+" days since -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
			}
			} catch (Exception e) {
				debugmess("Improper countdown date entry\n          [ "
						+ mSettings.countDownDate
						+ " ]\nMust be yyyy/mm/dd or yyyymmdd");
			}
			// Runs on success and failure alike, so the shared paint always leaves with the
			// foreground color.
			pForeground.setColor(colorSet.foreground);
		}
		
		protected void showTodayButton (Canvas canvas)
		{
			if(mSettings.todayButton) {
				float mform = canvasHeight/(float)canvasWidth;
				Bitmap todayb2=BitmapFactory.decodeResource(getResources(), R.drawable.todaybutton);
				canvas.drawBitmap(todayb2, null,
					 (mform>1)?new RectF(canvasWidth *0.8f,canvasHeight-(canvasHeight*0.045f),
						canvasWidth,canvasHeight):new RectF(canvasWidth *0.875f,canvasHeight-(canvasHeight*0.055f),
						canvasWidth,canvasHeight), null);
				}
		}


	/**
	 * GotoDate button (on bottom margin)
	 */
		protected void showGotoButton (Canvas canvas)
		{
			if(mSettings.gotoButton) {
				float mform = canvasHeight/(float)canvasWidth;

				Bitmap goTo;
					if (mSettings.countDownOn) {
						goTo = BitmapFactory.decodeResource(getResources(), R.drawable.blankbutton);
					} else {
						goTo = BitmapFactory.decodeResource(getResources(), R.drawable.gotobutton);
					}

					canvas.drawBitmap(goTo, null,
							(mform>1)?new RectF(0,canvasHeight-(canvasHeight*0.045f),
							canvasWidth*0.2f,canvasHeight):new RectF(0,canvasHeight-(canvasHeight*0.055f),
							canvasWidth*0.125f,canvasHeight), null);
					
				}
		}
		
	/*
	 * 
	 * If needed, will display the left/right navigation buttons on the lower edge 
	 * 
	 */
		protected void showSwipeButtons (Canvas canvas)
		{
			Bitmap leftb2;

			
			if(mSettings.leftRightButtons) {
				float mform = canvasHeight/(float)canvasWidth;
				if (mSettings.countDownOn) {
					leftb2 = BitmapFactory.decodeResource(getResources(),R.drawable.blankbutton);
				} else {
					leftb2 = BitmapFactory.decodeResource(getResources(),R.drawable.leftarrow);
				}

				Bitmap rightb2=BitmapFactory.decodeResource(getResources(), R.drawable.rightarrow);

				canvas.drawBitmap(leftb2, null,
								(mform>1)?new RectF((canvasWidth *0.3f)-canvasWidth*0.075f,
								canvasHeight-(canvasHeight*0.045f),(canvasWidth *0.3f)+canvasWidth*0.075f, canvasHeight):
								new RectF((canvasWidth *0.275f)-canvasWidth*0.0625f,canvasHeight-(canvasHeight*0.055f),
								(canvasWidth *0.275f)+canvasWidth*0.0625f, canvasHeight), null);

				canvas.drawBitmap(rightb2, null,
							(mform>1)?new RectF((canvasWidth *0.7f)-canvasWidth*0.075f,
								canvasHeight-(canvasHeight*0.045f),(canvasWidth *0.7f)+canvasWidth*0.075f, canvasHeight):
								new RectF((canvasWidth *0.725f)-canvasWidth*0.0625f,canvasHeight-(canvasHeight*0.055f),
								(canvasWidth *0.725f)+canvasWidth*0.0625f, canvasHeight), null);
			}
		}
		
	protected void eventHighlight (Canvas canvas,float dayLeft, float headerTop,float fwidth,float fheight,int hcode)
	{
       Paint pTodayBack = new Paint();
	   float startx,buttx, starty, buttyo;
	   String dcolor,eventtext;
	   int newcolor;


		// Codes of 100 or more draw the launcher icon and never index highlightArray.
		if (hcode>=100) {
			Bitmap achIcon=BitmapFactory.decodeResource(getResources(),
					R.drawable.iclauncher);
			
			canvas.drawBitmap(achIcon, null, new RectF(dayLeft-(fwidth*0.5f),headerTop-(fheight*(0.75f)),dayLeft+(fwidth *0.5f),headerTop+(fheight*0.25f)), null);
		} else {		
    		eventtext=highlightArray[hcode][2]; //display style
    		
    		dcolor=highlightArray[hcode][3]; //parsed as 10-digit integer
    		newcolor=Integer.parseInt(dcolor);
    		// Subtracts 2^24 (16777216) from the stored number. A value that is not digits or does
    		// not fit an int makes parseInt throw NumberFormatException out of this method.
    		newcolor=newcolor-16777216; // +color -transparency

    		// Column 1 holds the name, column 2 the style and column 3 the color. "FACTORY
    		// DEFAULT" ignores the stored color and uses colorSet.event.
    		if (highlightArray[hcode][1].equals("FACTORY DEFAULT")) {
    		pTodayBack.setColor(colorSet.event);
    		} else {
   			pTodayBack.setColor(newcolor);
    		}
    		
    		// Stroke is 0.3% of the longer canvas side, e.g. 5.76 px on a 1920 px side. STRIKE
    		// THRU overrides it with 7.5% of tile height.
    		if (canvasHeight > canvasWidth) { 
    		pTodayBack.setStrokeWidth(canvasHeight * 0.003f);
    		} else {
    		pTodayBack.setStrokeWidth(canvasWidth * 0.003f);
    		}
    		
    		
    		
    		// Every shape starts filled, and the open variants switch to STROKE.
    		pTodayBack.setStyle(Paint.Style.FILL);
			if (eventtext.equals("CIRCLE (FILLED)") || eventtext.equals("CIRCLE (OPEN)")) {
				if (eventtext.equals("CIRCLE (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				} 
					// Radius is 45% of the smaller tile side, centred a quarter tile above the
					// baseline.
					if (fheight > fwidth) {
						canvas.drawCircle(dayLeft, headerTop-(fheight*(0.25f)), fwidth*(0.45f),pTodayBack);
					} else {
						canvas.drawCircle(dayLeft, headerTop-(fheight*(0.25f)), fheight*(0.45f),pTodayBack);
					}
				
			} else if (eventtext.equals("RECTANGLE (FILLED)") || eventtext.equals("RECTANGLE (OPEN)")) {
				if (eventtext.equals("RECTANGLE (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				}
				canvas.drawRect(dayLeft-(fwidth*(0.475f)),headerTop-(fheight*(0.725f)),dayLeft+(fwidth*(0.475f)),headerTop+(fheight*(0.225f)), pTodayBack);
			} else if (eventtext.equals("STRIKE THRU")) {
				pTodayBack.setStrokeWidth(fheight*(0.075f));
				canvas.drawLine(dayLeft-(fwidth*(0.475f)), headerTop-(fheight*(0.25f)),
						dayLeft+(fwidth*(0.475f)),headerTop-(fheight*(0.25f)), pTodayBack);
			} else if (eventtext.equals("UNDERLINE")) {
				canvas.drawLine(dayLeft-(fwidth*(0.475f)), headerTop+(fheight*(0.15f)),
						dayLeft+(fwidth*(0.475f)),headerTop+(fheight*(0.15f)), pTodayBack);
			} else if (eventtext.equals("X OUT")) {
				   startx=dayLeft-(fwidth*(0.475f)); buttx=dayLeft+(fwidth*(0.475f)); //adj eventsize
				   starty=headerTop-(fheight*(0.725f)); buttyo=headerTop+(fheight*(0.225f));
				canvas.drawLine(startx, starty, buttx, buttyo, pTodayBack);
				canvas.drawLine(startx, buttyo, buttx, starty, pTodayBack);
			} else if (eventtext.equals("STAR (FILLED)") || eventtext.equals("STAR (OPEN)")) {
				if (eventtext.equals("STAR (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				}
				float starwidth;
				if (fheight<fwidth) {
					starwidth=fheight;
				} else {
					starwidth=fwidth;
				}
				// Four tips (left, top, right, bottom) with inner points between them. The last
				// lineTo returns to the start, so the open outline closes without close().
				Path astar=new Path();
				float outerx=dayLeft-(starwidth*(0.475f)), outery=headerTop-(starwidth*(0.25f));
				float innerx=dayLeft-(starwidth*(0.15f)), innery=headerTop-(starwidth*(0.4f));
				astar.moveTo(outerx,outery);
				
				astar.lineTo(innerx,innery);
				
				astar.lineTo(dayLeft, headerTop-starwidth*(0.725f));

				outerx=dayLeft+(starwidth*(0.475f));
				
				astar.lineTo(dayLeft+(starwidth*(0.15f)),headerTop-starwidth*(0.4f));
				
				astar.lineTo(outerx,outery);
						
				astar.lineTo(dayLeft+(starwidth*(0.15f)),headerTop-starwidth*(0.1f));
										
				astar.lineTo(dayLeft, headerTop+starwidth*(0.225f));
				
				astar.lineTo(dayLeft-(starwidth*(0.15f)),headerTop-starwidth*(0.1f));

				astar.lineTo(dayLeft-(starwidth*(0.475f)),outery);
				
				canvas.drawPath(astar,pTodayBack);
			} else if (eventtext.equals("HEXAGRAM (FILLED)") || eventtext.equals("HEXAGRAM (OPEN)")) {
				if (eventtext.equals("HEXAGRAM (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				}
				float starwidth; // two overlapping triangles
				if (fheight<fwidth) {
					starwidth=fheight;
				} else {
					starwidth=fwidth;
				}
				// First triangle points down with its top edge at half a tile above the baseline.
				// The path is reset before the upward triangle, and both are drawn.
				Path astar=new Path();
				float outerx=dayLeft-(starwidth*(0.475f)), outery=headerTop-(starwidth*(0.5f));


				astar.moveTo(outerx,outery);
				
				outerx=dayLeft+(starwidth*(0.475f));
			
				astar.lineTo(outerx,outery);
						
				astar.lineTo(dayLeft, headerTop+starwidth*(0.225f));
				
				outerx=dayLeft-(starwidth*(0.475f));
				astar.lineTo(outerx,outery);

				canvas.drawPath(astar,pTodayBack);
				
						
				
				outerx=dayLeft-(starwidth*(0.475f)); 
				outery=headerTop;
				
				astar.reset();
				astar.moveTo(outerx,outery);
				
				outerx=dayLeft+(starwidth*(0.475f));
			
				astar.lineTo(outerx,outery);
						
				astar.lineTo(dayLeft, headerTop-(starwidth*(0.725f)));
				
				outerx=dayLeft-(starwidth*(0.475f));
				astar.lineTo(outerx,outery);

				canvas.drawPath(astar,pTodayBack);
			} else { // filled rectangle in the event color
				    
					// Unknown styles fall back to a filled rectangle in colorSet.event, even when
					// a custom color was parsed.
					pTodayBack.setColor(colorSet.event);

					canvas.drawRect(dayLeft-(fwidth*(0.475f)),headerTop-(fheight*(0.725f)),dayLeft+(fwidth*(0.475f)),headerTop+(fheight*(0.225f)), pTodayBack);
				   
			} // end of event type selection
		}
	}
	
		protected void setNotCurrentBackground (Paint canvasbk, int die, int thisYear)
		{
			// This replaces the colorSet field itself, so later drawing keeps the past/future
			// colors. For the current year neither colorSet nor canvasbk is touched.
			if (die>thisYear) {colorSet=mSettings.customFutureYearColorSet;
			 canvasbk.setColor(colorSet.background);}
			if (die<thisYear) {colorSet=mSettings.customPastYearColorSet;
			 canvasbk.setColor(colorSet.background);} 
		}
	
		protected void doADay (Canvas canvas,float dayLeft,float daysTopOffset,Paint dayForegroundPaint,
			Paint canvasbk, int eventcode, String weekday, String dayNum)
		{
			int dEvent, dHold;
			
			// The last digit of eventcode picks the kind of marking and eventcode/10 picks the
			// highlightArray row. 1 draws only the highlight, 2 draws only the today shading, and
			// 3 draws both with the shading at alpha 153 (60%). Any other non-zero digit draws
			// both at full alpha. For example, 53 gives row 5 plus translucent shading.
			dEvent=eventcode%10;
			dHold=0;
			if (dEvent>0) {
							if (dEvent!=2) {
								// Skew is set on the shared paint and is not undone in this
								// method, so it carries into later text.
								if (mSettings.useEventFontSkew) {dayForegroundPaint.setTextSkewX(-0.25f);}
								highlightCode=eventcode/10; 
								eventHighlight(canvas, dayLeft,daysTopOffset,width,height,highlightCode); 
							}
						    if (dEvent!=1) {
						    canvasbk.setColor(colorSet.todayShade);
						    // Weekday codes "0", "-1", "9" and "10" match no case and keep
						    // todayShade.
						    if (mSettings.invertedTodayHighlight) {
						    	switch (weekday) {
								case "1":  canvasbk.setColor(colorSet.sunday); break;
								case "2":  canvasbk.setColor(colorSet.weekday); break;
								case "7":  canvasbk.setColor(colorSet.saturday); break;
								case "8":  canvasbk.setColor(colorSet.holiday); break;
						    	}	
						    	dHold=1;
						    }
						    if (eventcode%10==3) {canvasbk.setAlpha(153);}
						    if (mSettings.boxToday) {
						      // The box uses the day's text paint, and the 1.5 stroke width is
						      // left set after the style is restored to FILL.
						      dayForegroundPaint.setStyle(Paint.Style.STROKE);
						      dayForegroundPaint.setStrokeWidth(1.5f);
						      canvas.drawRect(dayLeft-(width*(0.4f)),daysTopOffset-(height*(0.7f)),dayLeft+(width*(0.4f)),daysTopOffset+(height*(0.2f)), dayForegroundPaint);
						      dayForegroundPaint.setStyle(Paint.Style.FILL); 
						    } else {
						       canvas.drawRect(dayLeft-(width*0.4f), daysTopOffset-(height*(0.7f)),dayLeft+(width*(0.4f)),daysTopOffset+(height*(0.2f)), canvasbk); // today base
						    }
						    }
									
						}
						if (weekday.equals("-1")) {dayForegroundPaint.setColor(colorSet.monthLabel); }
						if (weekday.equals("0")) {dayForegroundPaint.setColor(colorSet.dayLabel); }
						if (weekday.equals("2")) {dayForegroundPaint.setColor(colorSet.weekday); }
						if (weekday.equals("1")) {dayForegroundPaint.setColor(colorSet.sunday); }
						if (weekday.equals("7")) {dayForegroundPaint.setColor(colorSet.saturday); }
					    if (weekday.equals("8")) {dayForegroundPaint.setTextSkewX(-0.25f); dayForegroundPaint.setColor(colorSet.holiday); }
						if (weekday.equals("9")) {dayForegroundPaint.setColor(colorSet.weekNumber); }
						// Adds 64 to the alpha byte. An opaque color wraps from 0xFF to 0x3F,
						// about 25% opacity.
						if (weekday.equals("10")) {dayForegroundPaint.setColor(colorSet.weekday+(64<<24)); }

					    // inverted highlight: day number drawn in the background color
					    if (dHold==1) {dayForegroundPaint.setColor(colorSet.background);}
					    canvas.drawText(dayNum, dayLeft, daysTopOffset, dayForegroundPaint);					    
		}
	
		protected void doMoonPhase (Canvas canvas,Paint dayForegroundPaint, int bookOffset, int colOffset,float daysTopOffset, int mid, int eyah)
		{
			dayForegroundPaint.setColor(colorSet.moonPhase);
			moonString=MoonLine.getThisMoonPhase(1, mid, eyah);

			// Each month column is weekCol+8 tiles wide and colOffset counts from 1. For example,
			// weekCol=1 and colOffset=2 give x = 4.5 + 9 = 13.5 tiles. Here daysTopOffset is
			// scaled by tile height, unlike in doADay.
			canvas.drawText(moonString, width*(mSettings.weekCol*0.5f+4f)+width*(mSettings.weekCol+8)*(colOffset-1), (bookOffset*(moonPhaseRow +8))*height+(daysTopOffset*height), dayForegroundPaint);				

		}
      }
}
