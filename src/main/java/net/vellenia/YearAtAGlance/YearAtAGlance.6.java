package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Calendar;

/**
 * Maps taps on the calendar canvas to a month and a day. year and month are static, so a tap
 * changes the selection for every reader of these fields.
 */
public class YearAtAGlance extends Activity implements View.OnClickListener {

    public static int year = YearAtAGlance.c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, so month here runs from 1 to 12.
     */
    public static int month = YearAtAGlance.c.get(Calendar.MONTH) + 1;
    public static float oneMonthViewWidth, oneMonthViewHeight;
    public static int noticeArea;
    public static boolean portrait, fullView = true, threeMonthView,
            sixMonthView;
    public static int canvasWidth, canvasHeight;
    private CalendarSettings mSettings;
    
	/** Select the month that was pressed on the calendar */
	public void monthPressed(float x, float y, boolean singleTap) {
		// In the six-month view every branch overwrites top before it is read.
		int top = month < 7 ? 0 : 1;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Row counters: section starts at 0, section2 at -1
		int section = 0;
		int section2 = -1;
		// Offset of the canvas top from the screen top. It is added to every row band because y is
		// measured from the screen top.
		float yPos = (dm.heightPixels - canvasHeight);

		// Checks when we are on the full screen view=========================
		if (fullView) {
			if (portrait) {
				if (!mSettings.threeByFour) {
				    // 2 across and 6 down
					float ySize = canvasHeight / 6;
					// left side
					if (x < dm.widthPixels / 2) {
						// canvasHeight / 6 is integer division. With a height of 1000, rows are
						// 166 px tall, so a tap in the last 4 px matches no row and month stays
						// unchanged.
						for (int i = 1; i < 7; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
							    if (mSettings.portraitRow) {
							        month = i + section2;
							    } else {
							        month = i;
							    }
                                // The layout starts at specialViewStartMonth. For example, with a
                                // start of 4, cell 10 becomes 13, which wraps to month 1 and
                                // advances year.
                                if (mSettings.specialView) {
                                    month += mSettings.specialViewStartMonth - 1;
                                    if (month > 12) {
                                        month -= 12;
                                        year++;
                                    }
                                }
							}
						}
					}
					// right side
					if (x > dm.widthPixels / 2) {
						for (int i = 1; i < 7; i++) {
							section++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
							    if (mSettings.portraitRow) {
							        month = i + section;
							    } else {
							        month = i + 6;
							    }
                                if (mSettings.specialView) {
                                    month += mSettings.specialViewStartMonth - 1;
                                    if (month > 12) {
                                        month -= 12;
                                        year++;
                                    }
                                }
							}
						}
					}
				}
				// 3 across and 4 down
				if (mSettings.threeByFour) {
					float ySize = canvasHeight / 4;
					// approximately where to press
					if (x < dm.widthPixels / 3) {
						// The three x ranges do not overlap, so only one loop runs and section2
						// equals i - 1. Row mode gives 1, 4, 7, 10 on the left, and column mode
						// gives 1 to 4 down. A tap exactly on w/3 or 2w/3 matches no column.
						for (int i = 1; i < 5; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos
									&& y <= i * ySize + yPos) {
							    if (mSettings.portraitRow) {
							        month = 1 + (section2 * 3);
							    } else {
							        month = i;
							    }
                                if (mSettings.specialView) {
                                    month += mSettings.specialViewStartMonth - 1;
                                    if (month > 12) {
                                        month -= 12;
                                        year++;
                                    }
                                }
							}
						}
					}
					// approximately where to press
					if (x > dm.widthPixels / 3 && x < dm.widthPixels / 3 * 2) {
						for (int i = 1; i < 5; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                                if (mSettings.portraitRow) {
                                    month = 2 + (section2 * 3);
                                } else {
                                    month = i + 4;
                                }
								if (mSettings.specialView) {
									month += mSettings.specialViewStartMonth - 1;
									if (month > 12) {
										month -= 12;
										year++;
									}
								}
							}
						}
					}
					// approximately where to press
					if (x > dm.widthPixels / 3 * 2 && x < dm.widthPixels) {
						for (int i = 1; i < 5; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                                if (mSettings.portraitRow) {
                                    month = 3 + (section2 * 3);
                                } else {
                                    month = i + 8;
                                }
								if (mSettings.specialView) {
									month += mSettings.specialViewStartMonth - 1;
									if (month > 12) {
										month -= 12;
										year++;
									}
								}
							}
						}
					}
				}
			}
			// Landscape mode
			if (!portrait) {
				float ySize = canvasHeight / 3;
				// approximately where to press
				if (x < dm.widthPixels / 4 && x >= 0) {
					// Landscape is 4 across and 3 down. Row mode gives 1, 5, 9 in the left column,
					// and column mode gives 1, 2, 3.
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 1 + (section2 * 4);
                            } else {
                                month = i;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
				// approximately where to press
				if (x < dm.widthPixels / 2 && x >= dm.widthPixels / 4) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos
								&& y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 2 + (section2 * 4);
                            } else {
                                month = i + 3;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
				// approximately where to press
				if (x < dm.widthPixels / 4 * 3 && x >= dm.widthPixels / 2) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 3 + (section2 * 4);
                            } else {
                                month = i + 6;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
				// approximately where to press
				if (x < dm.widthPixels && x >= dm.widthPixels / 4 * 3) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 4 + (section2 * 4);
                            } else {
                                month = i + 9;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
			}
		} else {
			// Check when we are on the 3 months view==========================
			if (threeMonthView) {
				float ySize;
				if (portrait) {
					ySize = canvasHeight / 3;
					// firstPositionThreeMonth puts the current month in the first slot, so slot i
					// adds i - 1. Otherwise the current month is in the middle slot and slot i
					// adds i - 2.
					for (int i = 1; i < 4; i++) {
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
							if (mSettings.firstPositionThreeMonth) {
								month += i - 1;
							} else {
								month += i - 2;
							}
						}
					}
				} else {
					// In landscape the three months sit side by side, so ySize holds a column
					// width and x is tested instead of y.
					ySize = canvasWidth / 3;
					for (int i = 1; i < 4; i++) {
						if (x > (i - 1) * ySize && x <= i * ySize) {
							if (mSettings.firstPositionThreeMonth) {
								month += i - 1;
							} else {
								month += i - 2;
							}
						}
					}
				}
				// The offset is at most ±2, so one wrap in each direction is enough.
				if (month < 1) {
					month += 12;
					year = year - 1;
				}
				if (month > 12) {
					month -= 12;
					year = year + 1;
				}
			}

			// Check when we are on the 6 months view==========================
			if (sixMonthView) {
				int correction = 0;
				// Detect the correction to use ============================
				int correction2 = 0;
				boolean y2k = false;
				if (mSettings.specialView) {
					correction = mSettings.specialViewStartMonth - 1;
					// Example: with a start of 4 and month 2, top is 1. Cell 7 plus a correction
					// of 3 gives 10, and year is then reduced by one, giving October of the
					// previous calendar year.
					if (mSettings.specialViewStartMonth <= 6) {
						if (month >= mSettings.specialViewStartMonth
								&& month < mSettings.specialViewStartMonth + 6) {
							top = 0;
						} else if (month < mSettings.specialViewStartMonth) {
							top = 1;
							correction2 = 1;
							y2k = true;
						} else {
							top = 1;
						}
					}
					if (mSettings.specialViewStartMonth > 6) {
						// Example: with a start of 9 and month 2, top is 0. Cells 9 to 12 fall in
						// the previous year, while 13 and 14 wrap to 1 and 2, where year++ then -1
						// leaves year as it was.
						if (month >= mSettings.specialViewStartMonth) {
							top = 0;
						} else if (month < mSettings.specialViewStartMonth - 6) {
							top = 0;
							correction2 = 1;
							y2k = true;
						} else {
							top = 1;
							correction2 = 1;
							y2k = true;
						}
					}
				} else {
					// Detect the top row of month========================
					top = month < 7 ? 0 : 1;
				}

				float ySize = 0;
				float ySize2 = 0;
				// Picking the months on the screen========================
				// Portrait=========
				if (portrait) {
					// 3 down
					ySize = canvasHeight / 3;
					// Left side
					if (x < dm.widthPixels / 2) {
						for (int i = 1; i < 4; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
	                            if (mSettings.portraitRow) {
	                                // top * 6 selects the second half of the twelve months. Row
	                                // mode alternates 1, 3, 5 on the left and 2, 4, 6 on the
	                                // right.
	                                month = i + section2 + (top * 6);
	                            } else {
	                                month = i + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								// This decrement runs after the wrap, so a wrapped month keeps the
								// current year and an unwrapped one moves to the previous year.
								if (correction2 == 1 && y2k) {
									year += -1;
								}
							}
						}
					}
					// Right side
					if (x > dm.widthPixels / 2) {
						for (int i = 1; i < 4; i++) {
							section++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
	                            if (mSettings.portraitRow) {
	                                month = i + section + (top * 6);
	                            } else {
	                                month = i + 3 + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && y2k) {
									year += -1;
								}
							}
						}
					}
				}
				// Landscape========
				else {
					// 2 down
					ySize2 = canvasHeight / 2;
					// 3 across, left column
					if (x < dm.widthPixels / 3 && x >= 0) {
						// ySize2 is half the canvas, so only two rows exist. A third pass in the
						// other columns tests a band below the canvas. Column mode reads downward:
						// 1 and 2 on the left, 3 and 4 in the centre, 5 and 6 on the right.
						for (int i = 1; i < 3; i++) {
							section2++;
							if (y > (i - 1) * ySize2 + yPos && y <= i * ySize2 + yPos) {
	                            if (mSettings.landscapeRow) {
	                                month = 1 + (section2 * 3) + (top * 6);
	                            } else {
	                                month = i + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && y2k) {
									year += -1;
								}
							}
						}
					}
					// 3 across, center column
					if (x < dm.widthPixels / 3 * 2 && x >= dm.widthPixels / 3) {
						for (int i = 1; i < 4; i++) {
							section2++;
							if (y > (i - 1) * ySize2 + yPos && y <= i * ySize2 + yPos) {
	                            if (mSettings.landscapeRow) {
	                                month = 2 + (section2 * 3) + (top * 6);
	                            } else {
	                                month = i + 2 + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && y2k) {
									year += -1;
								}
							}
						}
					}
					// 3 across, right column
					if (x < dm.widthPixels / 3 * 3 && x >= dm.widthPixels / 3 * 2) {
						for (int i = 1; i < 4; i++) {
							section2++;
							if (y > (i - 1) * ySize2 + yPos && y <= i * ySize2 + yPos) {
	                            if (mSettings.landscapeRow) {
	                                month = 3 + (section2 * 3) + (top * 6);
	                            } else {
	                                month = i + 4 + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && y2k) {
									year += -1;
								}
							}
						}
					}
				}
			}
		}
		
		// Check to see if we should flash an events notice on the screen
		if (mSettings.flashEventsNotice && singleTap) {
			// Double taps never trigger the notice.
			flashEvents(month, year);
		}

	}

	/** Return the day of the month that was pressed on the calendar */
	public int dayPressed(float x, float y) {
		// 32 is no valid day and is returned when the tap hits no day cell.
		int dayNb = 32;
		String[][][] monthArray = monthArray(year, month);
		float rowHeight = oneMonthViewHeight;
		float colWidth = oneMonthViewWidth;
		// Makes y relative to the month grid, below the notice area.
		float yInMonth = y - noticeArea;
		float xPos = x;

		boolean test = false;
		int positionY = 0;
		// Row i spans from 0.75 of a row above (i + 2) * rowHeight to 0.25 below it, or 0.85 and
		// 0.15 in landscape. For example, with rowHeight 40, row 0 covers 50 to 90.
		for (int i = 0; !test && i < 9; i++) {
			if (portrait) {
				if (((yInMonth >= ((i + 2) * rowHeight) - (rowHeight * 0.75)) && (yInMonth <= ((i + 2) * rowHeight)
						+ (rowHeight * 0.25)))) {
					positionY = i;
					test = true;
				}
			} else {
				if (((yInMonth >= ((i + 2) * rowHeight) - (rowHeight * 0.85)) && (yInMonth <= ((i + 2) * rowHeight)
						+ (rowHeight * 0.15)))) {
					positionY = i;
					test = true;
				}
			}
		}
		test = false;
		int positionX = 0;
		for (int i = 0; !test && i < (mSettings.weekCol + 9); i++) {
			// Each column band is centred on (weekCol + i) * colWidth. The stored index is shifted
			// by weekCol - 1.
			if (((xPos >= ((mSettings.weekCol + i) * colWidth) - (colWidth / 2)) && (xPos <= ((i + mSettings.weekCol)
					* colWidth) + (colWidth / 2)))) {
				positionX = i + mSettings.weekCol - 1;
				i = mSettings.weekCol + 9;
				test = true;
			}
		}

		// Rows 0 and 1 collapse to 0, which never yields a day. Clamping keeps positionY in 0..7
		// and positionX in the seven day columns before monthArray is indexed. If no row matched,
		// positionY stays 0.
		if (positionY < 2) {
			positionY = 0;
		}
		if (positionY > 7) {
			positionY = 7;
		}
		if (positionX < mSettings.weekCol) {
			positionX = mSettings.weekCol;
		}
		if (positionX > mSettings.weekCol + 6) {
			positionX = mSettings.weekCol + 6;
		}
		// A cell of three spaces means no day, and other cells are padded, so they are trimmed
		// before parsing.
		if (positionY != 0 && !monthArray[positionY][positionX][0].equals("   ")) {
			dayNb = Integer.parseInt(monthArray[positionY][positionX][0].trim());
		}
		
		// Check to see if the day is an extra day (click from other month)
		if (mSettings.singleMonthExtraDays) {
		    // A day above 7 in the first week belongs to the previous month and becomes negative
		    // (30 gives -70). A day below 14 in rows 6 or 7 belongs to the next month (3 gives
		    // 103). The 32 sentinel is never shifted.
		    if (dayNb > 7 && positionY == 2 && dayNb != 32) {
		        dayNb -= 100;
		    }
		    if (dayNb < 14 && (positionY == 6 || positionY == 7)) {
		        dayNb += 100;
		    }
		}
		
		return dayNb;
	}

}
