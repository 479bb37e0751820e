package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import java.util.Calendar;

/**
 * The layout is chosen by the static flags fullView, sixMonthView, threeMonthView and
 * oneMonthView. onDraw tests each one separately, so every flag that is true draws its layout onto
 * the same canvas.
 */
public class YearAtAGlance extends Activity implements View.OnClickListener {

   public static  boolean fullView = true;
   public static  boolean sixMonthView, threeMonthView, oneMonthView, portrait;
   private CalendarSettings mSettings;
   public  static float strokeWidth, threeByFourWidth, threeByFourHeight, fullViewWidth,
      fullViewHeight, sixMonthViewWidth, sixMonthViewHeight, oneMonthViewWidth, oneMonthViewHeight,
      threeMonthViewWidth, threeMonthViewHeight;
   public ColorSet colorSet;
   public ColorSet colorSetHold;
   public String countryLabel;
   /**
    * year and month are the shown position and are kept across draws. month runs 1..12 because
    * Calendar.MONTH counts from 0.
    */
   public static int canvasWidth, year = YearAtAGlance.c.get(Calendar.YEAR),
                     month = YearAtAGlance.c.get(Calendar.MONTH) + 1;
   /**
    * holidayArray is replaced on every draw. The three-month view replaces it again for each of
    * its months.
    */
   public static int[][] holidayArray = null;
   /**
    * In every layout, moonPhaseRow is added to the 8 rows of each month block, so all vertical
    * offsets below depend on it.
    */
   public int moonPhaseRow;
   
   private static String profile;
   
    /**
     * This is an inner class, so onDraw reads the activity's settings, colour sets and window
     * directly.
     */
    public class CalendarView extends View {
        
    /**
     * These hold the cell size of the layout being drawn. Each layout branch sets them before
     * placing anything.
     */
    private float width, height; 

    // Redraws the entire view for the active layout.
    @Override
    protected void onDraw(Canvas canvas) {
        
        // monthArray holds one month as 8 rows by weekCol + 7 columns of three strings each. It is
        // rebuilt for every month placed.
        String[][][] monthArray;
               
        // Year 0 is raised to 1, and anything below -4713 is pinned to -4713. Both write the
        // static field, so the corrected value outlasts this draw.
        if (year == 0) {
           year = 1;
        }
        
        if (year < -4713) {
            year = -4713;
        }
        
        // The window flag is applied on every draw, so a change to keepScreenOn takes effect at
        // the next redraw.
        if (mSettings.keepScreenOn) 
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } 
           
        else  
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        // The settings read below come from this refresh.
        mSettings.Refresh();
        // colorSet is a field that month drawing replaces and later restores. It is reset here to
        // the current-year set at the start of every draw.
        colorSet = mSettings.customCurrentYearColorSet;
        String profileLabel = "";
        
        if (mSettings.showProfileIdLabel)
        {
           // The label keeps a trailing space, and becomes "* " when the profile ID is hidden. It
           // is drawn only when useProfiles is on.
           profileLabel = profile + " ";
        }
           
        else 
        {
           profileLabel = "* ";
        }
        
        if (mSettings.useCustomCountryLabel) {
           countryLabel = mSettings.customCountryLabel;
        }
           
        else {
           countryLabel = mSettings.country;
        }
        
        final Paint backgroundPaint = new Paint();
        final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setFakeBoldText(true);
        foregroundPaint.setColor(colorSet.foreground());
        foregroundPaint.setStyle(Paint.Style.FILL);
        foregroundPaint.setTypeface(null);
        foregroundPaint.setTextSize(width * 0.60f);
        foregroundPaint.setTextAlign(Paint.Align.CENTER);
        // Today's date is read once per draw. It feeds the current-year and current-month tests
        // and the countdown, with the month 1-based.
        Calendar today = Calendar.getInstance();
        int displayYear = today.get(Calendar.YEAR);
        int displayMonth = today.get(Calendar.MONTH) + 1;
        int displayDay = today.get(Calendar.DAY_OF_MONTH);
          
        // In the special view, the year is compared with specialViewYear instead of today's year.
        if (mSettings.specialView) {
           if (year != mSettings.specialViewYear) {
              setNotCurrentBackground(backgroundPaint, year, mSettings.specialViewYear);
           }
        } 
        
        else if (year != displayYear) {
           setNotCurrentBackground(backgroundPaint, year, displayYear);
        }
        
        // The fill uses colorSet as it stands after the not-current check above. The six-month
        // view repaints the whole canvas again at its own fill, and the one-month view does the
        // same.
        backgroundPaint.setColor(colorSet.background);                    
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        
        // In the special view, the full layout builds holidays with specialBuildHolidayArray from
        // year. Everything else takes the country's list for year. The six- and three-month views
        // build it again themselves.
        if (mSettings.specialView && fullView) {
            specialBuildHolidayArray(year);
        } else holidayArray = 
                 HolidayUtilities.getHolidayDateArray(mSettings.country, year);
        
        buildEventArray();
        buildHighlightArray();
        
        if (mSettings.recurrenceEnabled) {
           buildRecurrenceArray();
        }

        // These buttons come before any layout. The six-, three- and one-month views repaint the
        // canvas and call them again afterwards.
        showTodayButton(canvas);
        showGotoButton(canvas);
        lowerMenuButton(canvas);
        showSwipeButtons(canvas);
        
        // full view canvas
        if (fullView) {            
            this.width = fullViewWidth;
            this.height = fullViewHeight;
            float fontSize;
            // Text is sized by the shorter side of a cell.
            if (width < height) {
               fontSize = width;
            } else fontSize = height;
                  
            String yearNumber;
            if (mSettings.specialView) {
               // A special-view span starts in year and wraps into year + 1, so both appear in the
               // title.
               yearNumber = year + "-" + (year + 1);
            } else yearNumber = "" + year;
            foregroundPaint.setTextAlign(Paint.Align.LEFT);
            foregroundPaint.setTextSize(fontSize);
            foregroundPaint.setColor(colorSet.foreground);
            if (mSettings.needMenuButton) {
               // When the menu button is shown, the country label moves right to one cell width to
               // leave room for it.
               showMenuButton(canvas, width  * 0.5f, height * 1.5f, width  * 1.5f, height * 1.5f);
               if (!mSettings.hideCountryLabel) {
                  canvas.drawText(countryLabel, (width  * 1f), height * 1.5f, foregroundPaint);
               }
            }
               
            else if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width  * 0.2f),
                  height * 1.5f, foregroundPaint);
            }
            
            if (mSettings.countDownOn) {
               showCountDown(canvas, foregroundPaint, fontSize, displayYear, displayMonth, displayDay);
            }

            if (mSettings.useProfiles) {
               foregroundPaint.setTextAlign(Paint.Align.RIGHT);
               canvas.drawText(profileLabel, (canvasWidth - (width  * 0.2f)), height * 1.5f,
                  foregroundPaint);
            }

            foregroundPaint.setTextAlign(Paint.Align.CENTER);
            foregroundPaint.setTextSize((fontSize * 2f));
            // The title is drawn at double size, centred on half of canvasWidth. Its baseline is 2
            // rows down, the same 2 rows every monthTop starts below.
            canvas.drawText(yearNumber, (canvasWidth * 0.5f), (height * 2f),
               foregroundPaint);
            foregroundPaint.setTextSize(fontSize);
            if (portrait) {
               int row = 0; // 0 fills months along rows, 1 fills them down columns
               if (!mSettings.portraitRow) {
                  row = 1;
               }

               // Both checks read threeByFour, so exactly one portrait grid is drawn.
               if (!mSettings.threeByFour) {
                  this.height = fullViewHeight;
                  this.width = fullViewWidth;
                  if (width < height) {
                     fontSize = width;
                  } else fontSize = height;
                  float buttonWidth = width * 0.2f;
                  float rowDown = 0f;
                  boolean yearShifted = false;
                  // The grid is 6 rows by 2 columns. In row order, month = 2(i - 1) + j; in column
                  // order, month = 6(j - 1) + i. For i 2 and j 1, that gives 3 in row order and 2
                  // in column order.
                  for (int i = 1; i < 7; i ++) {
                     for (int j = 1; j < 3; j ++) {
                        int monthNumber;
                        if (row == 0) {
                           monthNumber = (i - 1) * 2 + j;
                        } else {
                           monthNumber = (j - 1) * 6 + i;
                           // In column order every row starts again in column 1, whose months can
                           // fall before the wrap. A year raised for the previous row's second
                           // column is therefore lowered here before the next month is placed.
                           // With start month 7, column 1 holds months 7..12 of year and column 2
                           // holds months 1..6 of year + 1. Every row raises the year at j = 2 and
                           // lowers it again at the next j = 1.
                           if (yearShifted) {
                              year--;
                              yearShifted = false;
                           }
                        }
                        
                        // The special view starts the grid at specialViewStartMonth. A month past
                        // December wraps into the next year and raises the static year while it is
                        // drawn. yearShifted records the raise so it is undone exactly once. With
                        // start month 10, slot 4 becomes 4 + 9 = 13, which is drawn as month 1 of
                        // year + 1.
                        if (mSettings.specialView) {
                           monthNumber = monthNumber + 
                                         mSettings.specialViewStartMonth - 1;
                           
                           if (monthNumber > 12) {
                              monthNumber = monthNumber - 12;
                              if (!yearShifted) {
                                 year++;
                                 yearShifted = true;
                              }
                           }

                        }

                        monthArray = monthArray(year, monthNumber);
                        // Each month block is 8 rows plus moonPhaseRow rows, stacked below a 2-row
                        // header. With moonPhaseRow 1, height 40 and i 3, the top is 9 × 2 × 40 +
                        // 80 = 800.
                        float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                        boolean colorSwapped = false;
                        // Every month is 8 rows by weekCol + 7 columns. Row 0 carries the month
                        // label, which is shaded at r 0.
                        for (int q = 0; q < 8; q++) {
                           for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                              // Each block is weekCol + 8 cells wide: weekCol + 7 columns plus one
                              // gap. With weekCol 1, j 2 and r 0, x is 1 + 9 = 10 widths.
                              float x = (r + 1) * width + 
                                        (mSettings.weekCol + 8) * (j - 1) * width;
                              float y = monthTop + (q + 1) * height;
                              // The same Paint is reused for every cell and passed to doADay, so
                              // underline, skew and colour are reset before each cell.
                              foregroundPaint.setUnderlineText(false);
                              foregroundPaint.setTextSkewX(0f);
                              foregroundPaint.setColor(colorSet.foreground);
     
                              if ((q == 0) && (r == 0)) {
                                 if (mSettings.shadeMonthLabel) {
                                    backgroundPaint.setColor(colorSet.monthLabelShade);
                                    if (j == 1) {
                                       // With y = monthTop + height, this box runs from monthTop +
                                       // 0.2 row to monthTop + 1.2 rows: exactly between the first
                                       // two grid lines of the row. Its left edge, 0.5 · width -
                                       // buttonWidth = 0.3 width, is the grid's left edge.
                                       canvas.drawRect(((0.5f * width)  - buttonWidth), (y -
                                          (0.8f * height)), ((mSettings.weekCol + 8) * width), 
                                          (y + (0.2f * height)), backgroundPaint);
                                    } else if (j == 2) {
                                       canvas.drawRect(((mSettings.weekCol + 8) * width), 
                                          (y - (0.8f * height)), ((mSettings.weekCol * j) + 15.5f)
                                          * width + buttonWidth, (y + (0.2f * height)), 
                                          backgroundPaint);
                                    }
                                 }
                                 
                                 if (mSettings.useCurrentMonthBackground &&
                                     monthNumber == displayMonth && year == displayYear) {
                                    float spacer = (0.25f * height);
                                    float leftAdjust = 0;
                                    float rightAdjust = 0;
                                    if (j == 1) {
                                       leftAdjust = (width * 0.2f);
                                    }
           
                                    if (j == 2) {
                                       rightAdjust = (width * 0.2f);
                                    }
           
                                    colorSetHold = colorSet;
                                    colorSet = mSettings.customCurrentMonthColorSet;
                                    backgroundPaint.setColor(colorSet.background);                    
                                    // The highlight covers the month's whole block, weekCol + 8
                                    // cells wide and moonPhaseRow + 8 rows tall, shifted down a
                                    // quarter row. The outermost columns pull in 0.2 cell on their
                                    // outer side. With weekCol 1, width 30 and j 2, it spans x 270
                                    // to 540 - 6 = 534.
                                    canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                                    leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                                    height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                                    width - rightAdjust, i * (moonPhaseRow + 8) * 
                                                    height + height * 2f + spacer, backgroundPaint);
                                    colorSwapped = true;
                                 }
                                 
                              }
                              
                              // Rows 0 and 1 get a smaller size only when the grid is drawn. The
                              // Urdu check runs after this one, so its row-1 size always wins.
                              if (mSettings.drawGrid && (q == 0 || q == 1)) {
                                 foregroundPaint.setTextSize(fontSize * 0.80f);
                               } else foregroundPaint.setTextSize(fontSize * 0.95f);

                              if (mSettings.language.equals("Urdu")) {
                                 if (q == 1) {
                                    foregroundPaint.setTextSize(fontSize * 0.75f);
                                 }
                              }
           
                              // Field [2] of every cell must be a decimal integer string;
                              // otherwise Integer.parseInt throws NumberFormatException out of
                              // onDraw.
                              doADay(canvas, x, y, foregroundPaint, 
                                 backgroundPaint, Integer.parseInt(monthArray[q][r][2]),
                                 monthArray[q][r][1], monthArray[q][r][0]);
                           }       
                        }

                        if (mSettings.showMoonPhase) {
                           doMoonPhase(canvas, foregroundPaint, i, j, 2f, 
                              monthNumber, year);
                        }
           
                        if (colorSwapped) {
                           colorSet = colorSetHold;
                        }
           
                        rowDown = monthTop;
                     }
        
                     if (mSettings.drawGrid) {
                        foregroundPaint.setStyle(Paint.Style.STROKE);
                        foregroundPaint.setStrokeWidth(strokeWidth);
                        foregroundPaint.setColor(colorSet.grid);
                        // rowDown is the top of the last month placed in this row. Lines at 0.2,
                        // 1.2 and 2.2 rows below it frame the label row and row 1 of every month
                        // in the row.
                        canvas.drawLine(((0.5f * width) - buttonWidth),
                           rowDown + (height * 0.2f), (((mSettings.weekCol * 2) + 
                           15.5f) * width) + buttonWidth, rowDown + (height * 0.2f),
                           foregroundPaint);
                        canvas.drawLine(((0.5f * width) - buttonWidth),
                           rowDown + (height * 1.2f), (((mSettings.weekCol * 2) + 
                           15.5f) * width) + buttonWidth, rowDown + (height * 1.2f),
                           foregroundPaint);
                        canvas.drawLine(((0.5f * width) - buttonWidth),
                           rowDown + (height * 2.2f), (((mSettings.weekCol * 2) + 
                           15.5f) * width) + buttonWidth, rowDown + (height * 2.2f),
                           foregroundPaint);
                        foregroundPaint.setColor(colorSet.foreground);
   
                        foregroundPaint.setStyle(Paint.Style.FILL);
                     }
   
                  }
   
                  // The closing lines rely on rowDown still holding the top of the final row. The
                  // bottom edge lies moonPhaseRow + 8.2 rows below it, and the verticals start at
                  // the first grid line, 2.2 rows down.
                  if (mSettings.drawGrid) {
                     foregroundPaint.setStyle(Paint.Style.STROKE);
                     foregroundPaint.setStrokeWidth(strokeWidth);
                     foregroundPaint.setColor(colorSet.grid);
                     // The right edge, (2 · weekCol + 15.5) · width + buttonWidth, is two blocks
                     // minus 0.3 cell, mirroring the 0.3-cell left edge. With weekCol 1, the grid
                     // spans 0.3 to 17.7 of 18 widths.
                     canvas.drawLine(((0.5f * width) - buttonWidth), 
                        (rowDown + (height * (moonPhaseRow + 8.2f))),
                        (((mSettings.weekCol * 2) + 15.5f) * width) + buttonWidth, 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     canvas.drawLine(((0.5f * width) - buttonWidth), 
                        (height * 2.2f), ((0.5f * width) - buttonWidth), 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     canvas.drawLine(((mSettings.weekCol + 8) * width), 
                        (height * 2.2f), ((mSettings.weekCol + 8) * width), 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     canvas.drawLine((((mSettings.weekCol * 2) + 15.5f) * width) + 
                        buttonWidth, (height * 2.2f), 
                        (((mSettings.weekCol * 2) + 15.5f) * width) + buttonWidth, 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     foregroundPaint.setColor(colorSet.foreground);
                     foregroundPaint.setStyle(Paint.Style.FILL);
                  }
   
                  // This undoes the last raise, so the static year is the same after the grid as
                  // before it. A return or exception between the raise and this line would leave
                  // year one too high for the next draw and for every other reader of the public
                  // field.
                  if (yearShifted) {
                     year--;
                  }
               }
   
               if (mSettings.threeByFour) {
                  this.height = threeByFourHeight;
                  this.width = threeByFourWidth;
                  if (width < height) {
                     fontSize = width;
                  } else fontSize = height;
                  float buttonWidth = width * 0.67f;
                  float rowDown = 0f;
                  boolean yearShifted = false;
                  // The grid is 4 rows by 3 columns. In row order, month = 3(i - 1) + j; in column
                  // order, month = 4(j - 1) + i.
                  for (int i = 1; i < 5; i ++) {
                     for (int j = 1; j < 4; j ++) {
                        int monthNumber;
                        if (row == 0) {
                           monthNumber = (i - 1) * 3 + j;
                        } 
                        
                        else {
                           monthNumber = (j - 1) * 4 + i;
                           // This is the same undo as in the 6 × 2 grid: every row restarts at
                           // column 1, whose months may lie before the wrap.
                           if (mSettings.specialView && yearShifted) {
                              year--;
                              yearShifted = false;
                           }
                        }

                        if (mSettings.specialView) {
                           monthNumber = monthNumber + 
                              mSettings.specialViewStartMonth - 1;
                           if (monthNumber > 12) {
                              monthNumber = monthNumber - 12;
                              if (!yearShifted) {
                                 year++;
                                 yearShifted = true;
                              }
                           }
                        }

                        monthArray = monthArray(year, monthNumber);
                        float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                        boolean colorSwapped = false;
                        for (int q = 0; q < 8; q++) {
                           for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                              float x = (mSettings.weekCol + 8) * (j - 1) * width + 
                                        (r + 1) * width; 
                              float y = monthTop + (q + 1) * height;                                   
                              foregroundPaint.setUnderlineText(false);
                              foregroundPaint.setTextSkewX(0f);
     
                              foregroundPaint.setColor(colorSet.foreground);
                              foregroundPaint.setTextSize(fontSize * 0.725f);
     
                              if (q == 1) {
                                 if (mSettings.language.equals("Urdu")) {
                                    foregroundPaint.setTextSize(fontSize * 0.425f);
                                 }
     
                                 else foregroundPaint.setTextSize(fontSize * 0.60f);
                              }
     
                              if ((q == 0) && (r == 0)) {
                                 if (mSettings.shadeMonthLabel) {
                                    backgroundPaint.setColor(colorSet.monthLabelShade);
                                    if (j == 1) {
                                       // For j 1 and r 0, x is one width, so this left edge is 1 -
                                       // 0.67 = 0.33 width: the same as the grid's left line.
                                       canvas.drawRect(x - buttonWidth, y -
                                          (0.8f * height), (mSettings.weekCol + 8) * width,
                                          (y + (0.25f * height)), backgroundPaint);
                                    } else if (j == 2) {
                                       canvas.drawRect((mSettings.weekCol + 8) * width, 
                                          (y - (0.8f * height)), ((mSettings.weekCol * 2) + 16) * 
                                          width, (y + (0.25f * height)), backgroundPaint);
                                    } else if (j == 3) {
                                       canvas.drawRect(((mSettings.weekCol * 2) + 16) * width, 
                                          (y - (0.8f * height)), ((mSettings.weekCol * 3) + 23) * 
                                          width + buttonWidth, (y + (0.25f * height)), backgroundPaint);
                                    }
                                 }

                                 if (mSettings.useCurrentMonthBackground &&
                                     monthNumber == displayMonth && year == displayYear) {
                                    float spacer = (0.25f * height);
                                    float leftAdjust = 0;
                                    float rightAdjust = 0;
                                    if (j == 1) {
                                       leftAdjust = (width * 0.2f);
                                    }

                                    if (j == 3) {
                                       rightAdjust = (width * 0.2f);
                                    }

                                    // The swap happens only when the current-month set is not
                                    // already active. That way colorSetHold keeps the set to
                                    // return to after this month.
                                    if (!colorSet.name.equals("CustomCurrentMonth")) {
                                       colorSetHold = colorSet;
                                       colorSet = mSettings.customCurrentMonthColorSet;
                                       colorSwapped = true;
                                    }
                                    
                                    backgroundPaint.setColor(colorSet.background);
                                    canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                                    leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                                    height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                                    width - rightAdjust, (moonPhaseRow + 8) * i * 
                                                    height + height * 2f + spacer, backgroundPaint);
                                 }
                              }

                              doADay(canvas, x, y, foregroundPaint, 
                                 backgroundPaint, Integer.parseInt(monthArray[q][r][2]),
                                 monthArray[q][r][1], monthArray[q][r][0]);
                           }       
                        }
     
                        if (mSettings.showMoonPhase) {
                           doMoonPhase(canvas, foregroundPaint, i, j, 2f, 
                           monthNumber, year);
                        }
     
                        if (colorSwapped) {
                           colorSet = colorSetHold;
                        }
     
                        rowDown = monthTop;
                     }
     
                     if (mSettings.drawGrid) {
                        foregroundPaint.setStyle(Paint.Style.STROKE);
                        foregroundPaint.setStrokeWidth(strokeWidth);
                        foregroundPaint.setColor(colorSet.grid);
                        // The 3 × 4 grid runs from 0.33 width to (3 · weekCol + 23.67) · width,
                        // which is 0.33 short of the end of three blocks. The inner dividers sit
                        // at one and two blocks.
                        canvas.drawLine((width * 0.33f), (rowDown + (height * 0.20f)), 
                           ((mSettings.weekCol * 3 + 23.67f) * width), 
                           (rowDown + (height * 0.20f)), foregroundPaint);
                        canvas.drawLine((width * 0.33f), (rowDown + (height * 1.25f)), 	
                           ((mSettings.weekCol * 3 + 23.67f) * width), 
                           (rowDown + (height * 1.25f)), foregroundPaint);
                        canvas.drawLine((width * 0.33f), (rowDown + (height * 2.20f)), 	
                           ((mSettings.weekCol * 3 + 23.67f) * width), 
                           (rowDown + (height * 2.20f)), foregroundPaint);
                        foregroundPaint.setColor(colorSet.foreground);
                        foregroundPaint.setStyle(Paint.Style.FILL);
                     }
     
                  }
     
                  if (mSettings.drawGrid) {
                     foregroundPaint.setStyle(Paint.Style.STROKE);
                     foregroundPaint.setStrokeWidth(strokeWidth);
                     foregroundPaint.setColor(colorSet.grid);
                     canvas.drawLine((width * 0.33f), (rowDown + 
                        (height * (moonPhaseRow + 8.25f))),
                        ((mSettings.weekCol * 3 + 23.67f) * width), 
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     canvas.drawLine((width * 0.33f), (height * 2.20f),
                        (width * 0.33f), (rowDown + (height * (moonPhaseRow + 8.25f))),
                        foregroundPaint);
                     canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.20f),
                        ((mSettings.weekCol + 8) * width),
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     canvas.drawLine((((mSettings.weekCol * 2) + 16) * width), 
                        (height * 2.20f), (((mSettings.weekCol * 2) + 16) * width),
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     canvas.drawLine(((mSettings.weekCol * 3 + 23.67f) * width), 
                        (height * 2.20f), ((mSettings.weekCol * 3 + 23.67f) * width), 
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     foregroundPaint.setColor(colorSet.foreground);
   
                     foregroundPaint.setStyle(Paint.Style.FILL);
                  }
   
                  // This restores the static year raised by a wrap in the last row, as in the 6 ×
                  // 2 grid.
                  if (yearShifted) {
                     year--;
                  }
               }
   
            }
   
            else {
               this.height = fullViewHeight;
               this.width = fullViewWidth;
               if (width < height) {
                  fontSize = width;
               } else fontSize = height;
               // Landscape defaults to column order (row 1), unlike portrait. The grid is 3 rows
               // by 4 columns, so in column order each column holds three consecutive months.
               int row = 1;
               if (mSettings.landscapeRow) {
                  row = 0;
               }
               float buttonWidth = width * 0.2f;
               float rowDown = 0f;
               boolean yearShifted = false;
   
               for (int i = 1; i < 4; i ++) {
                  for (int j = 1; j < 5; j ++) {
                     int monthNumber;
                     if (row == 0) {
                        monthNumber = (i - 1) * 4 + j;
                     } else {
                        monthNumber = (j - 1) * 3 + i;
                        if (mSettings.specialView && yearShifted) {
                           year--;
                           yearShifted = false;
                        }
                     }

                     if (mSettings.specialView) {
                        monthNumber = monthNumber + mSettings.specialViewStartMonth - 1;
                        if (monthNumber > 12) {
                           monthNumber = monthNumber - 12;
                           if (!yearShifted) {
                              year++;
                              yearShifted = true;
                           }
                        }
                     }

                     monthArray = monthArray(year, monthNumber);
                     float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                     boolean colorSwapped = false;
                     for (int q = 0; q < 8; q++) {
                        for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                           float x = (j - 1) * ((mSettings.weekCol + 8) * width) + 
                                     (r + 1) * width; 
                           float y = monthTop + (q + 1) * height;                                   
                           foregroundPaint.setUnderlineText(false);
                           foregroundPaint.setTextSkewX(0f);
                           foregroundPaint.setTextSize(fontSize * 0.80f);
                           foregroundPaint.setColor(colorSet.foreground);
                           if (q == 1) {
                              if (mSettings.language.equals("Urdu")) {
                                 foregroundPaint.setTextSize(fontSize * 0.55f);
                              } else
                                 foregroundPaint.setTextSize(fontSize * 0.75f);
                           }
                              
                           if ((q == 0) && (r == 0)) {
                              if (mSettings.shadeMonthLabel) {
                                 backgroundPaint.setColor(colorSet.monthLabelShade);
                                 if (j == 1) {
                                    canvas.drawRect(((0.5f * width) - buttonWidth), 
                                       (y - (0.85f * height)), ((mSettings.weekCol + 8) * width),
                                       (y + (0.25f * height)), backgroundPaint);
                                 } else if (j == 2) {
                                    canvas.drawRect((mSettings.weekCol + 8) * width, 
                                       (y - (0.85f * height)), ((mSettings.weekCol * 2) + 16) * 
                                       width, (y + (0.25f * height)), backgroundPaint);
                                 } else if (j == 3) {
                                    canvas.drawRect(((mSettings.weekCol * 2) + 16) * width, 
                                       (y - (0.85f * height)), ((mSettings.weekCol * 3) + 24) * 
                                       width, (y + (0.25f * height)), backgroundPaint);
                                 } else if (j == 4) {
                                    // The right edge, (4 · weekCol + 31.5) · width + 0.2 width, is
                                    // four blocks minus 0.3 cell. It matches the grid's right line
                                    // and mirrors the 0.3-cell left edge.
                                    canvas.drawRect(width * ((mSettings.weekCol * 3) + 24), 
                                       (y - (0.85f * height)), width * ((mSettings.weekCol * 4) + 31.5f) + 
                                       buttonWidth, (y + (0.25f * height)), backgroundPaint);
                                 }
                              }
                              
                              if (mSettings.useCurrentMonthBackground &&
                                  monthNumber == displayMonth && year == displayYear) {
                                 float spacer = (0.25f * height);
                                 float leftAdjust = 0;
                                 float rightAdjust = 0;
                                 if (j == 1) {
                                    leftAdjust = (width * 0.2f);
                                 }
                                 
                                 if (j == 4) {
                                    rightAdjust = (width * 0.2f);
                                 }
                                 
                                 if (!colorSet.name.equals("CustomCurrentMonth")) {
                                    colorSetHold = colorSet;
                                    colorSet = mSettings.customCurrentMonthColorSet;
                                    colorSwapped = true;
                                 }
                                 
                                 backgroundPaint.setColor(colorSet.background);
                                 canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                                 leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                                 height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                                 width - rightAdjust, (moonPhaseRow + 8) * i * 
                                                 height + height * 2f + spacer, backgroundPaint);
                              }
                           }
                              
                           doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                           Integer.parseInt(monthArray[q][r][2]),
                           monthArray[q][r][1], monthArray[q][r][0]);
                        }        
                     }

                     if (mSettings.showMoonPhase) {
                        doMoonPhase(canvas, foregroundPaint, i, j, 2f, monthNumber,
                        year);
                     }
   
                     if (colorSwapped) {
                        colorSet = colorSetHold;
                     }
   
                     rowDown = monthTop;
                  }
   
                  if (mSettings.drawGrid) {
                     foregroundPaint.setColor(colorSet.grid);
                     foregroundPaint.setStyle(Paint.Style.STROKE);
                     foregroundPaint.setStrokeWidth(strokeWidth);
                     canvas.drawLine(((0.5f * width) - buttonWidth), (rowDown + 
                        (height * 0.2f)), (((mSettings.weekCol * 4) + 31.5f) * width) + 
                        buttonWidth, (rowDown + (height * 0.2f)), foregroundPaint);
                     canvas.drawLine(((0.5f * width) - buttonWidth), (rowDown + (height * 1.15f)), 
                        (((mSettings.weekCol * 4) + 31.5f) * width) + buttonWidth, 
                        (rowDown + (height * 1.15f)), foregroundPaint);                  
                     canvas.drawLine(((0.5f * width) - buttonWidth), (rowDown + (height * 2.15f)), 
                        (((mSettings.weekCol * 4) + 31.5f) * width) + buttonWidth, 
                        (rowDown + (height * 2.15f)), foregroundPaint);                  
                     foregroundPaint.setColor(colorSet.foreground);
   
                     foregroundPaint.setStyle(Paint.Style.FILL);
                  }
   
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * (moonPhaseRow + 8.2f))),
                     (((mSettings.weekCol * 4) + 31.5f) * width) + buttonWidth, 
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), (height * 2.2f),
                     ((0.5f * width) - buttonWidth), (rowDown + (height * (moonPhaseRow + 8.2f))), 
                     foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                     (width * (mSettings.weekCol + 8)),
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol * 2) + 16) * width, (height * 2.2f),
                     (width * ((mSettings.weekCol * 2) + 16)),
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol * 3) + 24) * width, (height * 2.2f),
                     (width * ((mSettings.weekCol * 3) + 24)), 
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine((((mSettings.weekCol * 4) + 31.5f) * width) + 
                     buttonWidth, (height * 2.2f), (((mSettings.weekCol * 4) + 31.5f) * width) + 
                     buttonWidth, (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
   
               // This restores the static year raised by a wrap, so it is unchanged after the
               // draw.
               if (yearShifted) {
                  year--;
               }
   
            }
   
         }
      
      // six month canvas
      if (sixMonthView) {
         this.width = sixMonthViewWidth;
         this.height = sixMonthViewHeight;
         float fontSize;
         if (width < height) {
            fontSize = width;
         } else fontSize = height;
         
         // yearHold starts as year and may drop by one below. The six-month view never writes the
         // static year.
         int yearHold = year;
         // firstMonth stays 0 outside the special view, so the halves then begin at month 1 or 7.
         int firstMonth = 0;
         if (mSettings.specialView) {
            firstMonth = mSettings.specialViewStartMonth - 1;
         }
         
         // the shown half-year spans two calendar years
         boolean specialTimeSwitch = false;
         // the second half of the year is shown
         boolean rightSwitch = false;
         // yearOffset is added to yearHold when each month is placed. It is -1 only for the second
         // half with a start month above 6, and 0 in every other case.
         int yearOffset = 0;
         if (mSettings.specialView) {
            // For start months 1 to 6, the first half is start..start+5 inside one year. A month
            // before start belongs to the second half of a span that began the year before, so
            // yearHold drops by one. With start 4, the halves are months 4–9 and 10–3. Month 2 of
            // year Y shows months 10–12 of Y-1 and 1–3 of Y.
            if (mSettings.specialViewStartMonth <= 6) {
               if (month >= mSettings.specialViewStartMonth && month < 
                   mSettings.specialViewStartMonth + 6) {
                  rightSwitch = false;
               } else {
                  if (month < mSettings.specialViewStartMonth) {
                     yearHold--;
                  }
                  rightSwitch = true;
               }
               // The second half runs from start+6 to start+11. That passes December for every
               // start above 1, and then the title shows two years.
               if (mSettings.specialViewStartMonth > 1 && rightSwitch) {
                  specialTimeSwitch = true;
               }
            }
   
            // For start months 7 to 12, a month from start-6 up to start-1 is in the second half
            // of the span that began last year. yearOffset -1 moves the base back a year, so the
            // wrapped months land in the current year. With start 9 and month 5, slots 15..20
            // become months 3..8 of (year - 1) + 1 = year.
            if (mSettings.specialViewStartMonth > 6) {
               if (month < mSettings.specialViewStartMonth) {
                  if (month >= mSettings.specialViewStartMonth - 6) {
                     rightSwitch = true;
                     yearOffset = -1;
                  } else {
                     // Months before start-6 belong to the first half of last year's span. With
                     // start 9 and month 1, the view shows months 9..12 of year - 1 and months
                     // 1..2 of year.
                     yearHold--;
                     rightSwitch = false;
                  }
               } else rightSwitch = false;
               // The first half start..start+5 crosses December only when start is 8 or more. For
               // example, start 8 gives slots 8..13.
               if (mSettings.specialViewStartMonth > 7 && !rightSwitch) {
                  specialTimeSwitch = true;
               }
   
            }
            
            // In every branch above, this argument equals year + yearOffset: the year in which the
            // special-view span holding the shown half begins. yearHold is lowered only where
            // specialTimeSwitch is true and yearOffset stays 0. yearOffset is -1 only where
            // specialTimeSwitch is false.
            if (specialTimeSwitch) {
               specialBuildHolidayArray(yearHold - yearOffset);
            } else specialBuildHolidayArray(year + yearOffset);
         } else if (month >= 7) {
            // Outside the special view, the halves are months 1–6 and 7–12, and neither crosses a
            // year end.
            rightSwitch = true;
         }
   
         // Years are compared by the day numbers of first-of-month dates, so only year and month
         // count. This test reads the static year and month, not yearHold.
         if (mSettings.specialView) {
            long julianTime1 = CalendarUtilities.julianDay(mSettings.specialViewYear, 
               mSettings.specialViewStartMonth, 1);
            long julianTime2 = CalendarUtilities.julianDay(mSettings.specialViewYear, 
               mSettings.specialViewStartMonth + 11, 1);
            long julianTimeY = CalendarUtilities.julianDay(year, month, 1);
            // Both ends are inclusive. A month inside the span gets the current-year colours. A
            // month before the span is compared with year + 1, and one after it with year - 1.
            if (julianTimeY >= julianTime1 && julianTimeY <= julianTime2) {
               colorSet = mSettings.customCurrentYearColorSet;
               backgroundPaint.setColor(colorSet.background);
            } else if (julianTimeY < julianTime1) {
               setNotCurrentBackground(backgroundPaint, year, year + 1);
            } else setNotCurrentBackground(backgroundPaint, year, year - 1);
         } else if (year == displayYear) {
            colorSet = mSettings.customCurrentYearColorSet;
            backgroundPaint.setColor(colorSet.background);
         } else setNotCurrentBackground(backgroundPaint, year, displayYear);
   
         canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
         String yearNumber;
         // The title shows two years only when the shown half crosses December.
         if (specialTimeSwitch) {
            yearNumber = yearHold + " - " + (yearHold + 1);
         } else yearNumber = "" + yearHold;
         foregroundPaint.setTextAlign(Paint.Align.LEFT);
         if (portrait) {
            foregroundPaint.setTextSize(fontSize * 0.60f);
         } else foregroundPaint.setTextSize(fontSize * 0.70f);
         foregroundPaint.setColor(colorSet.foreground);
         if (mSettings.needMenuButton) {
            showMenuButton(canvas, width  * 0.5f, height * 1f, width, height);
            if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width  * 1.2f), height * 1f,
                  foregroundPaint);
            }
         }
            
         else if (!mSettings.hideCountryLabel) {
            canvas.drawText(countryLabel, (width  * 0.2f),
               height * 1f, foregroundPaint);
         }

         if (mSettings.useProfiles) {
            foregroundPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(profileLabel, (canvasWidth - (width  * 0.2f)),
               height * 1f, foregroundPaint);
         }
            
         showTodayButton(canvas);
         showGotoButton(canvas);
         lowerMenuButton(canvas);
         showSwipeButtons(canvas);
         if (mSettings.countDownOn) {
            showCountDown(canvas, foregroundPaint, fontSize * 0.65f, displayYear, 
               displayMonth, displayDay);
         }
            
         foregroundPaint.setTextAlign(Paint.Align.CENTER);
         foregroundPaint.setTextSize(fontSize * 1.25f);
         canvas.drawText(yearNumber, (canvasWidth * 0.5f), (height * 2f), foregroundPaint);
         float monthSize = fontSize * 0.80f;
         foregroundPaint.setTextSize(monthSize);
         if (portrait) {
            int row = 0; // 0 fills months along rows, 1 fills them down columns
            if (!mSettings.portraitRow) {
               row = 1;
            }
            float buttonWidth = width * 0.2f;
            float rowDown = 0f;
            // Portrait holds 3 rows by 2 columns of the six months; landscape holds 2 rows by 3
            // columns.
            for (int i = 1; i < 4; i ++) {
               for (int j = 1; j < 3; j ++) {
                  int monthNumber;
                  if (row == 0) {
                     monthNumber = (i - 1) * 2 + j;
                  } else {
                     monthNumber = (j - 1) * 3 + i;
                  }
   
                  monthNumber = monthNumber + firstMonth;
                  if (rightSwitch) {
                     monthNumber = monthNumber + 6;
                  }
   
                  int yearTemp = yearHold + yearOffset;
                  // A slot plus firstMonth plus the 6 for the second half is at most 6 + 11 + 6 =
                  // 23. One subtraction of 12 therefore always brings it into 1..12, with yearTemp
                  // one higher.
                  if (monthNumber > 12) {
                     yearTemp = yearTemp + 1;
                     monthNumber = monthNumber - 12;
                  }
   
                  monthArray = monthArray(yearTemp, monthNumber);
                  float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                  boolean colorSwapped = false;
                  for (int q = 0; q < 8; q++) {
                     for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                        float x = (mSettings.weekCol + 8) * (j - 1) * width + 
                                  (r + 1) * width;
                        float y = monthTop + (q + 1) * height;
                        foregroundPaint.setUnderlineText(false);
                        foregroundPaint.setTextSkewX(0f);
                        foregroundPaint.setColor(colorSet.foreground);
   
                        if ((q == 0) && (r == 0)) {
                           if (mSettings.shadeMonthLabel) {
                              backgroundPaint.setColor(colorSet.monthLabelShade);
                              if (j == 1) {
                                 canvas.drawRect(((0.5f * width) - buttonWidth), 
                                    (y - (0.8f * height)), (mSettings.weekCol + 8) * width,
                                    (y + (0.2f * height)), backgroundPaint);
                              } else if (j == 2) {
                                 canvas.drawRect((mSettings.weekCol + 8) * width, 
                                    (y - (0.8f * height)), (((mSettings.weekCol * 2) + 15.5f) 
                                    * width) + buttonWidth, (y + (0.2f * height)),
                                    backgroundPaint);
                              }
                           }
                           
                           // The current-month test uses yearTemp, the year of the month actually
                           // placed, not the static year.
                           if (mSettings.useCurrentMonthBackground &&
                               monthNumber == displayMonth && yearTemp == displayYear) {
                              float spacer = (0.25f * height);
                              float leftAdjust = 0;
                              float rightAdjust = 0;
                              if (j == 1) {
                                 leftAdjust = (width * 0.2f);
                              }
   
                              if (j == 2) {
                                 rightAdjust = (width * 0.2f);
                              }
   
                              if (!colorSet.name.equals("CustomCurrentMonth")) {
                                 colorSetHold = colorSet;
                                 colorSet = mSettings.customCurrentMonthColorSet;
                                 colorSwapped = true;
                              }
                              backgroundPaint.setColor(colorSet.background);                    
                              canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                              leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                              height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                              width - rightAdjust, i * (moonPhaseRow + 8) * 
                                              height + height * 2f + spacer, backgroundPaint);
                           }
                        }
   
                        foregroundPaint.setTextSize(fontSize * 0.75f);
                        if (q == 1) {
                           if (mSettings.language.equals("Urdu")) {
                              foregroundPaint.setTextSize(fontSize * 0.40f);
                           }
   
                           else foregroundPaint.setTextSize(fontSize * 0.65f);
                        }
   
                        doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                           Integer.parseInt(monthArray[q][r][2]),
                           monthArray[q][r][1], monthArray[q][r][0]);	
                     }
                  }
   
                  if (mSettings.showMoonPhase) {
                     doMoonPhase(canvas, foregroundPaint, i, j, 2f, monthNumber, yearTemp);
                  }
   
                  if (colorSwapped) {
                     colorSet = colorSetHold;
                  }
   
                  rowDown = monthTop;
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  foregroundPaint.setColor(colorSet.grid);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 0.2f)), 
                     (((mSettings.weekCol * 2) + 15.5f) * width) + 
                     buttonWidth, (rowDown + (height * 0.2f)),
                     foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 1.2f)), 
                     (((mSettings.weekCol * 2) + 15.5f) * width) + 
                     buttonWidth, (rowDown + (height * 1.2f)),
                     foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 2.2f)),
                     (((mSettings.weekCol * 2) + 15.5f) * width) + 
                     buttonWidth, (rowDown + (height * 2.2f)),
                     foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
            }
   
            if (mSettings.drawGrid) {
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               foregroundPaint.setColor(colorSet.grid);
               canvas.drawLine(((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  (((mSettings.weekCol * 2) + 15.5f) * width) + buttonWidth, 
                  (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               canvas.drawLine(((0.5f * width) - buttonWidth), (height * 2.2f),
                  ((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                  (width * (mSettings.weekCol + 8)), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               canvas.drawLine((((mSettings.weekCol * 2) + 15.5f) * width) + 
                  buttonWidth, (height * 2.2f), (((mSettings.weekCol * 2) + 15.5f) * width) + 
                  buttonWidth, (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
   
         } else {
            int row = 1;
            if (mSettings.landscapeRow) {
               row = 0;
            }
            float buttonWidth = width * 0.2f;
            float rowDown = 0f;
            for (int i = 1; i < 3; i ++) {
               for (int j = 1; j < 4; j ++) {
                  int monthNumber;
                  if (row == 0) {
                     monthNumber = (i - 1) * 3 + j;
                  } else monthNumber = (j - 1) * 2 + i;
                  
                  monthNumber = monthNumber + firstMonth;
                  if (rightSwitch) {
                     monthNumber = monthNumber + 6;
                  }
   
                  int yearTemp = yearHold + yearOffset;
                  if (monthNumber > 12) {
                     yearTemp = yearTemp + 1;
                     monthNumber = monthNumber - 12;
                  }
   
                  monthArray = monthArray(yearTemp, monthNumber);
                  float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                  boolean colorSwapped = false;
                  for (int q = 0; q < 8; q++) {
                     for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                        float x = (r + 1) * width + 
                                  (j - 1) * ((mSettings.weekCol + 8) * width); 
                        float y = monthTop + (q + 1) * height;                                   
                        foregroundPaint.setUnderlineText(false);
                        foregroundPaint.setTextSkewX(0f);
                        foregroundPaint.setColor(colorSet.foreground);
                        foregroundPaint.setTextSize(monthSize);
                        if (q == 1) {
                           if (mSettings.language.equals("Urdu")) {
                              foregroundPaint.setTextSize(fontSize * 0.525f);
                           } else
                              foregroundPaint.setTextSize(fontSize * 0.65f);
                        }
   
                        if ((q == 0) && (r == 0)) {
                           if (mSettings.shadeMonthLabel) {
                              backgroundPaint.setColor(colorSet.monthLabelShade);
                              if (j == 1) {
                                 canvas.drawRect(((0.5f * width) - buttonWidth), 
                                    (y - (0.85f * height)), (mSettings.weekCol + 8) * width,
                                    (y + (0.25f * height)), backgroundPaint);
                              } else if (j == 2) {
                                 canvas.drawRect((mSettings.weekCol + 8) * width, 
                                    (y - (0.85f * height)), ((mSettings.weekCol * 2) + 16) * width,
                                    (y + (0.25f * height)), backgroundPaint);
                              } else if (j == 3) {
                                 // This right edge, three blocks minus buttonWidth, is the same x
                                 // as the grid's right line in this layout.
                                 canvas.drawRect(((mSettings.weekCol * 2) + 16) * width, 
                                    (y - (0.85f * height)), (width * ((mSettings.weekCol * 3) + 24)) -
                                    buttonWidth, (y + (0.25f * height)), backgroundPaint);
                              }
                           }
   
                           if (mSettings.useCurrentMonthBackground &&
                               monthNumber == displayMonth && yearTemp == displayYear) {
                              float spacer = (0.25f * height);
                              float leftAdjust = 0;
                              float rightAdjust = 0;
                              if (j == 1) {
                                 leftAdjust = (width * 0.2f);
                              }
   
                              if (j == 3) {
                                 rightAdjust = (width * 0.2f);
                              }
   
                              if (!colorSet.name.equals("CustomCurrentMonth")) {
                                 colorSetHold = colorSet;
                                 colorSet = mSettings.customCurrentMonthColorSet;
                                 colorSwapped = true;
                              }
                              backgroundPaint.setColor(colorSet.background);                    
                              canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                              leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                              height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                              width - rightAdjust, (moonPhaseRow + 8) * i * 
                                              height + height * 2f + spacer, backgroundPaint);
                           }
                        }
     
                        doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                           Integer.parseInt(monthArray[q][r][2]),
                           monthArray[q][r][1], monthArray[q][r][0]);
                     }
                  }
   
                  if (mSettings.showMoonPhase) {
                     doMoonPhase(canvas, foregroundPaint, i, j, 2f, monthNumber, yearTemp);
                  }
   
                  if (colorSwapped) {
                     colorSet = colorSetHold;
                  }
   
                  rowDown = monthTop;
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 0.2f)), 
                     (width * ((mSettings.weekCol * 3) + 24)) - buttonWidth, 
                     (rowDown + (height * 0.2f)), foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 1.15f)), 
                     (width * ((mSettings.weekCol * 3) + 24)) - buttonWidth, 
                     (rowDown + (height * 1.15f)), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
   
            }
   
            if (mSettings.drawGrid) {
               foregroundPaint.setColor(colorSet.grid);
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               canvas.drawLine(((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  (width * ((mSettings.weekCol * 3) + 24)) - buttonWidth, 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine(((0.5f * width) - buttonWidth), (height * 2.2f),
                  ((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                  (width * (mSettings.weekCol + 8)), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine((((mSettings.weekCol * 2) + 16) * width), (height * 2.2f),
                  (width * ((mSettings.weekCol * 2) + 16)), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine((width * ((mSettings.weekCol * 3) + 24)) -
                  buttonWidth, (height * 2.2f), (width * ((mSettings.weekCol * 3) + 24)) -
                  buttonWidth, (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
   
         }
         
      }

      // three month canvas
      if (threeMonthView) {         
         this.width = threeMonthViewWidth;
         this.height = threeMonthViewHeight;
         float fontSize;
         if (width < height) {
            fontSize = width;
         } else fontSize = height;
      
         for (int i = 0; i < 3; i++) {
            int monthNumber;
            // With firstPositionThreeMonth set, the shown month comes first. Otherwise the
            // previous month comes first and the shown month sits in the middle.
            if (mSettings.firstPositionThreeMonth) {
               monthNumber = month;
            } else monthNumber = month - 1;
            monthNumber = monthNumber + i;
            int yearTemp = year;
            // A slot below 1 wraps into the previous year. Month 1 with firstPositionThreeMonth
            // off gives slot 0, which is drawn as month 12 of the year before.
            if (monthNumber < 1) {
               yearTemp = year - 1;
               // There is no year 0 here. Stepping back from year 1 goes to -1, and stepping
               // forward from -1 goes to 1. This matches the year 0 → 1 rule at the top of onDraw.
               if (yearTemp == 0) {
                  yearTemp = -1;
               }
   
               monthNumber += 12;
            }
                  
            if (monthNumber > 12) {
               yearTemp = year + 1;
               if (yearTemp == 0) {
                  yearTemp = 1;
               }
   
               monthNumber -= 12;
            }
   
            String yearNumber = "" + yearTemp;
            // Holidays are loaded for each month's own year, so a strip crossing a year end gets
            // both years' lists.
            holidayArray = HolidayUtilities.getHolidayDateArray(mSettings.country, yearTemp);
            monthArray = monthArray(yearTemp, monthNumber);
            boolean colorSwapped = false;
            if (mSettings.specialView) {
               if (year <= mSettings.specialViewYear) {
                  setNotCurrentBackground(backgroundPaint, 
                     mSettings.specialViewYear - 1, mSettings.specialViewYear);
               } else setNotCurrentBackground(backgroundPaint, 
                  mSettings.specialViewYear + 1, mSettings.specialViewYear);
   
               // The span runs from specialViewStartMonth of specialViewYear through the month
               // before it in the following year. With start 4, that is months 4–12 of the first
               // year and months 1–3 of the next.
               if (yearTemp == mSettings.specialViewYear || 
                   yearTemp == mSettings.specialViewYear + 1) {
                  if ((yearTemp == mSettings.specialViewYear && monthNumber >= 
                      mSettings.specialViewStartMonth) || 
                      (yearTemp == mSettings.specialViewYear + 1 && 
                      monthNumber < mSettings.specialViewStartMonth)) {
                     colorSet = mSettings.customCurrentYearColorSet;
                     backgroundPaint.setColor(colorSet.background);
                     if (mSettings.useCurrentMonthBackground && monthNumber == displayMonth && 
                         yearTemp == displayYear) {
                        if (!colorSet.name.equals("CustomCurrentMonth")) {
                           colorSetHold = colorSet;
                           colorSet = mSettings.customCurrentMonthColorSet;
                           colorSwapped = true;
                        }
                        
                        backgroundPaint.setColor(colorSet.background);
                     }
                  }
               }
            } else {
               colorSet = mSettings.customCurrentYearColorSet;
               backgroundPaint.setColor(colorSet.background);
               if (mSettings.useCurrentMonthBackground && monthNumber == displayMonth && yearTemp == displayYear) {
                  if (!colorSet.name.equals("CustomCurrentMonth")) {
                     colorSetHold = colorSet;
                     colorSet = mSettings.customCurrentMonthColorSet;
                     colorSwapped = true;
                  }
                  backgroundPaint.setColor(colorSet.background);
               }
               // This runs after the current-month swap, so a month outside today's year still
               // gets the not-current background.
               if (yearTemp != displayYear) {
                  setNotCurrentBackground(backgroundPaint, yearTemp, displayYear);
               }
            }
               
            // In portrait the three months stack vertically, each in its own band. In landscape
            // they sit side by side.
            if (portrait) {
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setTextAlign(Paint.Align.LEFT);
               foregroundPaint.setTextSize((fontSize * 0.80f));
               if (mSettings.needMenuButton) {
                  showMenuButton(canvas, width  * 0.25f, height * 0.90f, height, width);
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  * 0.75f), height * 1f,
                        foregroundPaint);
                  }
               }
                  
               else {
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  / 5f), height, foregroundPaint);
                  }
               }
                  
               if (mSettings.useProfiles) {
                  foregroundPaint.setTextAlign(Paint.Align.RIGHT);
                  canvas.drawText(profileLabel, (canvasWidth - (width  * 0.20f)), height, foregroundPaint);
               }
                  
               foregroundPaint.setTextAlign(Paint.Align.CENTER);
               if (i == 0) {
                  // The portrait bands stack with no gaps. Each band is moonPhaseRow + 9 rows tall
                  // and starts 0.8 row above its year label, and the last band runs to the canvas
                  // bottom. With moonPhaseRow 1 and height 40, the labels sit at 80, 480 and 880,
                  // and the bands start at 0, 448 and 848.
                  canvas.drawRect(0, 0, getWidth(), 
                     moonPhaseRow * height * (i + 1) + height * 10.2f, backgroundPaint);
               } else if (i == 1) {
                  canvas.drawRect(0, moonPhaseRow * height * i + height * 10.2f,
                     getWidth(), moonPhaseRow * height * (i + 1) + height * 19.2f, backgroundPaint);
               } else if (i == 2) {
                  canvas.drawRect(0, moonPhaseRow * height * i + height * 19.2f,
                     getWidth(), getHeight(), backgroundPaint);
               }
   
               float daySize = fontSize * 1f;
               foregroundPaint.setTextSize(daySize);
               // The first year label is 2 rows down. Each following month sits moonPhaseRow + 9
               // rows lower: one row more than the month blocks elsewhere, since each month
               // carries its own year line.
               float yearheight = (moonPhaseRow + 9) * i * height + height * 2f;
               float labelSize = fontSize * 0.9f;
               foregroundPaint.setTextSize(labelSize);
               canvas.drawText(yearNumber, width * (mSettings.weekCol + 8f) / 2f,
                  yearheight, foregroundPaint);
               foregroundPaint.setTextSize(daySize);
   
               for (int q = 0; q < 8; q++) {
                  for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                     float x = (r + 1) * width;
                     float y = yearheight + (q + 1) * height;
                     foregroundPaint.setUnderlineText(false);
                     foregroundPaint.setTextSkewX(0f);
                     foregroundPaint.setTextSize(daySize);
                     foregroundPaint.setColor(colorSet.foreground);
   
                     if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                        backgroundPaint.setColor(colorSet.monthLabelShade);
                        foregroundPaint.setTextSize(labelSize);
                        canvas.drawRect((width * 0.5f), 
                           (y - (height * 0.8f)), 
                           (width * (mSettings.weekCol + 7.5f)), 
                           (y + (height * 0.2f)), backgroundPaint);
                        canvas.drawText(yearNumber, (width * ((mSettings.weekCol * 0.5f) + 4f)), 
                           yearheight, foregroundPaint);
                        foregroundPaint.setTextSize(daySize);
                     }
   
                     if (q == 0 || q == 1) {
                        if (mSettings.language.equals("Urdu") && q == 1) {
                           foregroundPaint.setTextSize(fontSize * 0.725f);
                        } else
                           foregroundPaint.setTextSize(fontSize * 0.825f);
                     }
     
                     doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                        Integer.parseInt(monthArray[q][r][2]),
                        monthArray[q][r][1], monthArray[q][r][0]);
                  }
               }
   
               if (mSettings.showMoonPhase) {
                  doMoonPhase(canvas, foregroundPaint, i + 1, 1, i + 2f, monthNumber, yearTemp);
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 0.2f)),
                     ((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 0.2f)),
                     foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 1.15f)),
                     ((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 1.15f)),
                     foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 2.15f)),
                     ((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 2.15f)),
                     foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * (moonPhaseRow + 8.2f))),
                     ((mSettings.weekCol + 7.5f) * width), 
                     (yearheight + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 0.2f)),
                     (width * 0.5f), (yearheight + (height * (moonPhaseRow + 8.2f))),
                     foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 0.2f)),
                     ((mSettings.weekCol + 7.5f) * width), 
                     (yearheight + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
   
               // These are drawn on every pass, after that pass's band. The last pass therefore
               // leaves them above all three bands.
               showTodayButton(canvas);
               showGotoButton(canvas);
               lowerMenuButton(canvas);
               showSwipeButtons(canvas);
               if (mSettings.countDownOn) {
                  showCountDown(canvas, foregroundPaint, fontSize * 0.6f, displayYear, 
                     displayMonth, displayDay);
               }
   
            } else { // landscape view
               // Band i runs from i blocks to the canvas width minus (2 - i) blocks, so the last
               // band always reaches the right edge. With weekCol 1, width 10 and a canvas 270
               // wide, the blocks are 90 wide and the bands are 0–90, 90–180 and 180–270.
               canvas.drawRect(width * (mSettings.weekCol + 8) * i, 0, 
                  getWidth() - width * (mSettings.weekCol + 8) * (2 - i), 
                  getHeight(), backgroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setTextAlign(Paint.Align.LEFT);
               float labelSize = fontSize * 0.75f;
               foregroundPaint.setTextSize(labelSize);
               if (mSettings.needMenuButton) {
                  showMenuButton(canvas, width  * 0.5f, height * 0.9f, width, height);
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  * 1.2f), height * 1f,
                        foregroundPaint);
                  }
               }
                  
               else {
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  / 5f), height, foregroundPaint);
                  }
               }
                       
               if (mSettings.useProfiles) {
                  foregroundPaint.setTextAlign(Paint.Align.RIGHT);
                  canvas.drawText(profileLabel, (canvasWidth - (width  * 0.20f)), height, foregroundPaint);
               }
   
               showTodayButton(canvas);
               showGotoButton(canvas);
               lowerMenuButton(canvas);
               showSwipeButtons(canvas);
               if (mSettings.countDownOn) {
                  showCountDown(canvas, foregroundPaint, fontSize * 0.6f, displayYear, 
                     displayMonth, displayDay);
               }
   
               foregroundPaint.setTextAlign(Paint.Align.CENTER);
               foregroundPaint.setTextSize(fontSize * 0.8f);
               float yearheight = height * 2f;
               // Each year label is centred in its third of the three-block width T = (3 · weekCol
               // + 24) · width, at T/6 + i · T/3. With weekCol 0, the centres fall at 4, 12 and 20
               // cell widths.
               canvas.drawText(yearNumber, 
                  width * ((mSettings.weekCol * 3) + 24) / 6f + 
                  width * ((mSettings.weekCol * 3) + 24) / 3f * i, yearheight, foregroundPaint);
   
               for (int q = 0; q < 8; q++) {
                  for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                     float x = i * (mSettings.weekCol + 8) * width + (r + 1) * width;
                     float y = yearheight + (q + 1) * height;
                     foregroundPaint.setUnderlineText(false);
                     foregroundPaint.setTextSkewX(0f);
                     foregroundPaint.setColor(colorSet.foreground);
                     if (mSettings.weekCol == 1) {
                        foregroundPaint.setTextSize(labelSize);
                     } else foregroundPaint.setTextSize(fontSize * 0.65f);
                        
                     if (q == 1) {
                        if (mSettings.language.equals("Urdu")) {
                           foregroundPaint.setTextSize(fontSize * 0.4f);
                        } else
                           foregroundPaint.setTextSize(fontSize * 0.6f);
                     }
   
                     if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                        backgroundPaint.setColor(colorSet.monthLabelShade);
                        if (i == 0) {
                           canvas.drawRect((x - (width * 0.75f)), 
                              (y - (height * 0.85f)), (x + (width * (mSettings.weekCol + 7))),
                              (y + (height * 0.2f)), backgroundPaint);
                        } else if (i == 1) {
                           canvas.drawRect((x - (width * (mSettings.weekCol + 1))), 
                              (y - (height * 0.85f)), (x + (width * (mSettings.weekCol + 7))),
                              (y + (height * 0.2f)), backgroundPaint);
                        } else if (i == 2) {
                           canvas.drawRect((x - (width * ((mSettings.weekCol * 2) + 1))), 
                              (y - (height * 0.85f)), (x + (width * (mSettings.weekCol + 6.75f))),	
                              (y + (height * 0.2f)), backgroundPaint);
                        }
                     }
   
                     doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                        Integer.parseInt(monthArray[q][r][2]),
                        monthArray[q][r][1], monthArray[q][r][0]);
                  }
               }
   
               if (mSettings.showMoonPhase) {
                  doMoonPhase(canvas, foregroundPaint, 1, i + 1, 2f, monthNumber, yearTemp);
               }
   
               // The grid is drawn only on the last pass. Each pass fills its own column band, and
               // these lines cross all three bands, so lines drawn earlier would be painted over
               // by later fills.
               if (i == 2 && mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine((width * 0.25f), (yearheight + (height * 0.2f)),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * 0.2f)), foregroundPaint);
                  canvas.drawLine((width * 0.25f), (yearheight + (height * 1.2f)),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * 1.2f)), foregroundPaint);
                  canvas.drawLine((width * 0.25f), (yearheight + (height * 2.15f)),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * 2.15f)), foregroundPaint);
                  canvas.drawLine((width * 0.25f), 
                     (yearheight + (height * (moonPhaseRow + 8.3f))),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine((width * 0.25f), (height * 2.2f), (width * 0.25f),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                     (width * (mSettings.weekCol + 8)),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine((((mSettings.weekCol * 2) + 16) * width), (height * 2.2f),
                     (width * ((mSettings.weekCol * 2) + 16)),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine((width * ((mSettings.weekCol * 3) + 23.75f)), (height * 2.2f),
                     (width * ((mSettings.weekCol * 3) + 23.75f)),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
            }
   
            // The swapped colours are restored at the end of each month's pass, so the next month
            // starts from the set active before it.
            if (colorSwapped) {
               colorSet = colorSetHold;
            }
   
         }
      
      } // three month if
      
      // one month canvas
      if (oneMonthView) {
         this.height = oneMonthViewHeight;
         this.width = oneMonthViewWidth;
         float fontSize;
         if (width < height) {
            fontSize = width;
         } else fontSize = height;
         
         // The one-month view draws the static year and month directly, with no wrap.
         String yearNumber = "" + year;
         monthArray = monthArray(year, month);
         backgroundPaint.setColor(colorSet.background);
         if (mSettings.useCurrentMonthBackground && month == displayMonth && year == displayYear) {
            if (!colorSet.name.equals("CustomCurrentMonth")) {
               colorSetHold = colorSet;
               colorSet = mSettings.customCurrentMonthColorSet;
            }
            backgroundPaint.setColor(colorSet.background);
         }
         
         if (mSettings.specialView) {
            // Outside both span years, the year is compared with specialViewYear. A month inside
            // the span gets the current-year colours. A month in a span year but outside the span
            // falls through to the comparison below.
            if (year != mSettings.specialViewYear && year != mSettings.specialViewYear + 1) {
               setNotCurrentBackground(backgroundPaint, year, mSettings.specialViewYear);
            } else if ((year == mSettings.specialViewYear && month >= mSettings.specialViewStartMonth)
                       || (year == mSettings.specialViewYear + 1 && month < mSettings.specialViewStartMonth)) {
               colorSet = mSettings.customCurrentYearColorSet;
               backgroundPaint.setColor(colorSet.background);
               if (mSettings.useCurrentMonthBackground && month == displayMonth && year == displayYear) {
                  if (!colorSet.name.equals("CustomCurrentMonth")) {
                     colorSetHold = colorSet;
                     colorSet = mSettings.customCurrentMonthColorSet;
                  }
                  backgroundPaint.setColor(colorSet.background);
               }
            } else {
               // At most one of these two tests holds. A month before start in specialViewYear is
               // compared as year - 1, and one from start on in the next year as year + 1.
               if (year == mSettings.specialViewYear && month < mSettings.specialViewStartMonth) {
                  setNotCurrentBackground(backgroundPaint, year - 1, mSettings.specialViewYear);
               }
               if (year == mSettings.specialViewYear + 1 && month >= mSettings.specialViewStartMonth) {
                  setNotCurrentBackground(backgroundPaint, year + 1, mSettings.specialViewYear);
               }
            }
         } else if (year != displayYear) {
            setNotCurrentBackground(backgroundPaint, year, displayYear);
         }
         
         if (portrait) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            foregroundPaint.setColor(colorSet.foreground);
            foregroundPaint.setTextAlign(Paint.Align.LEFT);
            float labelSize = fontSize * 0.3f;
            foregroundPaint.setTextSize(labelSize);
            if (mSettings.needMenuButton) {
               showMenuButton(canvas, width * 0.5f, height * 0.5f, width * 0.75f, height * 0.75f);
               if (!mSettings.hideCountryLabel) {
                  canvas.drawText(countryLabel, (width * 1f), height * 0.5f, foregroundPaint);
               }
            } else if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width * 0.2f), height * 0.5f, foregroundPaint);
            }
            
            if (mSettings.useProfiles) {
               foregroundPaint.setTextAlign(Paint.Align.RIGHT);
               canvas.drawText(profileLabel, (canvasWidth - (width * 0.2f)), height * 0.5f, foregroundPaint);
            }
            
            showTodayButton(canvas);
            showGotoButton(canvas);
            lowerMenuButton(canvas);
            showSwipeButtons(canvas);
            if (mSettings.countDownOn) {
               showCountDown(canvas, foregroundPaint, labelSize, displayYear, displayMonth, displayDay);
            }
            
            foregroundPaint.setTextAlign(Paint.Align.CENTER);
            foregroundPaint.setTextSize(fontSize * 0.85f);
            canvas.drawText(yearNumber, canvasWidth / 2f, height * 1.25f, foregroundPaint);
            foregroundPaint.setTextSize(fontSize * 0.8f);
            // monthTop is one row, so the label row 0 sits 2 rows down and day rows follow a row
            // apart.
            float monthTop = height;
            for (int q = 0; q < 8; q++) {
               for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                  float x = (r + 1) * width;
                  float y = monthTop + (q + 1) * height;
                  foregroundPaint.setUnderlineText(false);
                  foregroundPaint.setTextSkewX(0f);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setTextSize(fontSize * 0.65f);
                  if (q == 1) {
                     if (mSettings.language.equals("Urdu")) {
                        foregroundPaint.setTextSize(fontSize * 0.375f);
                     } else
                        foregroundPaint.setTextSize(fontSize * 0.55f);
                  }
                  
                  if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                     backgroundPaint.setColor(colorSet.monthLabelShade);
                     // The shaded label box spans 1.4 to 2.2 rows, the same heights as the first
                     // two grid lines.
                     canvas.drawRect((width * 0.5f), (height * 1.4f),
                        ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), backgroundPaint);
                  }
                  
                  doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                     Integer.parseInt(monthArray[q][r][2]),
                     monthArray[q][r][1], monthArray[q][r][0]);
               }
            }
            
            if (mSettings.showMoonPhase) {
               foregroundPaint.setTextSize(fontSize * 0.55f);
               doMoonPhase(canvas, foregroundPaint, 1, 1, 1f, month, year);
            }
            
            if (mSettings.drawGrid) {
               foregroundPaint.setColor(colorSet.grid);
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               canvas.drawLine((width * 0.5f), (height * 1.4f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 1.4f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 2.2f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 3.25f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 3.25f), foregroundPaint);
               // Together with the lines at 1.4, 2.2 and 3.25 rows, lines at 4.25 through 8.25
               // rows close every week row.
               for (int k = 4; k < 9; k++) {
                  float lineRow = k + 0.25f;
                  canvas.drawLine((width * 0.5f), (height * lineRow),
                     ((mSettings.weekCol + 7.5f) * width), (height * lineRow), foregroundPaint);
               }
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 8.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 8.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 9.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 9.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 1.4f), (width * 0.5f),
                  ((moonPhaseRow + 9.25f) * height), foregroundPaint);
               // Vertical lines fall between day columns at k + 0.5 cells, for k = 1..weekCol + 6,
               // from the 2.2-row line down to 9.25 rows. With weekCol 1, that gives seven lines
               // at 1.5 to 7.5 widths.
               for (int k = 1; k < (mSettings.weekCol + 7); k++) {
                  float lineColumn = k + 0.5f;
                  canvas.drawLine((width * lineColumn), (height * 2.2f), (width * lineColumn),
                     (height * 9.25f), foregroundPaint);
               }
               canvas.drawLine(((mSettings.weekCol + 7.5f) * width), (height * 1.4f),
                  ((mSettings.weekCol + 7.5f) * width), ((moonPhaseRow + 9.25f) * height),
                  foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
         } else { // landscape view
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            foregroundPaint.setColor(colorSet.foreground);
            foregroundPaint.setTextAlign(Paint.Align.LEFT);
            float labelSize = fontSize * 0.4f;
            foregroundPaint.setTextSize(labelSize);
            if (mSettings.needMenuButton) {
               showMenuButton(canvas, width * 0.25f, height * 0.5f, width * 0.75f, height * 0.75f);
               if (!mSettings.hideCountryLabel) {
                  canvas.drawText(countryLabel, (width * 0.6f), height * 0.5f, foregroundPaint);
               }
            } else if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width * 0.2f), height * 0.5f, foregroundPaint);
            }
            
            if (mSettings.useProfiles) {
               foregroundPaint.setTextAlign(Paint.Align.RIGHT);
               canvas.drawText(profileLabel, (canvasWidth - (width * 0.2f)), height * 0.5f, foregroundPaint);
            }
            
            showTodayButton(canvas);
            showGotoButton(canvas);
            lowerMenuButton(canvas);
            showSwipeButtons(canvas);
            if (mSettings.countDownOn) {
               showCountDown(canvas, foregroundPaint, labelSize, displayYear, displayMonth, displayDay);
            }
            
            foregroundPaint.setTextAlign(Paint.Align.CENTER);
            float daySize = fontSize * 0.8f;
            foregroundPaint.setTextSize(daySize);
            canvas.drawText(yearNumber, canvasWidth / 2f, height * 0.75f, foregroundPaint);
            foregroundPaint.setTextSize(daySize);
            float monthTop = height;
            for (int q = 0; q < 8; q++) {
               for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                  float x = (r + 1) * width;
                  float y = monthTop + (q + 1) * height;
                  foregroundPaint.setUnderlineText(false);
                  foregroundPaint.setTextSkewX(0f);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setTextSize(daySize);
                  if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                     backgroundPaint.setColor(colorSet.monthLabelShade);
                     // In landscape, the label box spans 1.2 to 2.2 rows, matching this layout's
                     // first two grid lines.
                     canvas.drawRect((width * 0.5f), (height * 1.2f),
                        ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), backgroundPaint);
                  }
                  
                  if (mSettings.language.equals("Urdu") && q == 1) {
                     foregroundPaint.setTextSize(fontSize * 0.7f);
                  }
                  
                  doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                     Integer.parseInt(monthArray[q][r][2]),
                     monthArray[q][r][1], monthArray[q][r][0]);
               }
            }
            
            if (mSettings.showMoonPhase) {
               doMoonPhase(canvas, foregroundPaint, 1, 1, 1f, month, year);
            }
            
            if (mSettings.drawGrid) {
               foregroundPaint.setColor(colorSet.grid);
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               canvas.drawLine((width * 0.5f), (height * 1.2f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 1.2f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 2.2f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 3.25f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 3.25f), foregroundPaint);
               for (int k = 4; k < 9; k++) {
                  float lineRow = k + 0.25f;
                  canvas.drawLine((width * 0.5f), (height * lineRow),
                     ((mSettings.weekCol + 7.5f) * width), (height * lineRow), foregroundPaint);
               }
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 8.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 8.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 9.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 9.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 1.2f), (width * 0.5f),
                  ((moonPhaseRow + 9.25f) * height), foregroundPaint);
               // This yields the same column positions as the portrait loop: k + 0.5 + weekCol
               // runs from 1.5 to weekCol + 6.5. With weekCol 1, both loops draw lines at 1.5 …
               // 7.5 cell widths.
               for (int k = 1 - mSettings.weekCol; k < 7; k++) {
                  float lineColumn = k + 0.5f;
                  canvas.drawLine(((mSettings.weekCol + lineColumn) * width), (height * 2.2f),
                     (width * (lineColumn + mSettings.weekCol)), (height * 9.25f), foregroundPaint);
               }
               canvas.drawLine(((mSettings.weekCol + 7.5f) * width), (height * 1.2f),
                  ((mSettings.weekCol + 7.5f) * width), ((moonPhaseRow + 9.25f) * height),
                  foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
         }
      }
      
   }
   }
}
