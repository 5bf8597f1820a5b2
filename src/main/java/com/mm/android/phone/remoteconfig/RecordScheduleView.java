/*
 * Draws a weekly recording schedule as a table: a left column of hour labels, a header row of day
 * names, and one body column per day split into three sub-columns for the first, second and third
 * time segment of each record. Every drawing helper recomputes the same cell size from viewWidth,
 * viewHeight, columnCount and rowCount, so these fields must stay consistent before onDraw runs.
 * setTimes supplies the per-day records and header names, setTimeInterval sets how many hour rows
 * there are, and each ends with invalidate so onDraw repaints in layered order: axis, header,
 * corner, grid, records.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_base.entity.SetTime;
import com.mm.android.devicemodule.devicemanager_base.entity.Time;
import com.mm.logic.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordScheduleView extends View {
    private int cornerColor = Color.rgb(101, 117, 135);
    private int backgroundColor = Color.rgb(184, 199, 217);
    private int firstRecordColor = Color.rgb(64, 187, 113);
    private int secondRecordColor = Color.rgb(255, 140, 21);
    private int thirdRecordColor = Color.rgb(234, 80, 80);
    private int gridColor = Color.rgb(177, 177, 148);
    private int gridLineColor = Color.rgb(255, 255, 255);
    private int headerTextColor = Color.rgb(255, 255, 255);
    private int headerColor = Color.rgb(67, 82, 100);
    private int axisTextColor = Color.rgb(82, 82, 70);
    private int axisColor = Color.rgb(155, 173, 194);
    private int viewWidth;
    private int viewHeight;
    private int timeInterval = 2;
    private int rowCount = 0;
    private int columnCount = 0;

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting size comes from integer layout attributes, defaulting to 250; onSizeChanged
        // replaces it with the measured size once the view is laid out.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
        setBackgroundColor(backgroundColor);
        // One body column per entry of the week string array; setTimes does not change this count.
        columnCount = context.getResources().getStringArray(R.array.week).length;
        // With the default interval of 2 this gives 12 hour rows; the extra row in every height
        // calculation is the header.
        rowCount = 24 / timeInterval;
    }

    private int headerTextSize = 0;

    private void drawHeader(Canvas canvas) {
        // Cell width takes one extra column for the time axis, e.g. viewWidth 800 with 7 days
        // gives 100 per column.
        float rowWidth = (float) viewWidth / (float) (columnCount + 1);
        float colHeight = (float) viewHeight / (float) (rowCount + 1);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(headerColor);
        canvas.drawRect(0, 0, viewWidth, colHeight, p);
        // Text is a third of the row height, e.g. 50 px rows give 16 px text after truncation.
        headerTextSize = (int) (colHeight / 3);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(headerTextColor);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(headerTextSize);
        Paint.FontMetrics fr = p.getFontMetrics();
        // Baseline sits at the row's midpoint plus half the text height, which puts the text
        // roughly in the middle of the header band.
        float off_dn = (colHeight + (fr.bottom - fr.top)) / 2;


        // Stops at whichever is shorter, the column count or the supplied names, so extra names
        // get no header.
        for (int index = 0; index < columnCount && index < dayNames.length; index++) {

            // Averages the column's left and right edges to centre the name; for index 0 and width
            // 100 that is (100 + 200) >> 1 = 150.
            canvas.drawText(dayNames[index], (int) ((index + 1) * rowWidth + (index + 2) * rowWidth) >> 1, off_dn, p);

        }
    }

    private void drawGrid(Canvas canvas) {
        Paint strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(gridColor);
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        float rowWidth = (float) viewWidth / (float) (columnCount + 1);
        float colHeight = (float) viewHeight / (float) (rowCount + 1);


        Paint outerDarkColorPaint = new Paint();
        outerDarkColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        outerDarkColorPaint.setAntiAlias(true);
        outerDarkColorPaint.setColor(Color.rgb(105, 128, 158));
        outerDarkColorPaint.setStrokeWidth(1);
        outerDarkColorPaint.setStyle(Paint.Style.STROKE);

        Paint outerDarkRowPaint = new Paint();
        outerDarkRowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        outerDarkRowPaint.setAntiAlias(true);
        outerDarkRowPaint.setColor(Color.rgb(105, 128, 158));
        outerDarkRowPaint.setStrokeWidth(1);
        outerDarkRowPaint.setStyle(Paint.Style.STROKE);

          Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(backgroundColor);


        // Sub-column dividers at one and two thirds of each day column; records are placed against
        // the same offsets.
        float col_width = rowWidth/3 ;
        float col_width_2 = rowWidth*2/3  ;




        // For each day column, the left edge is darker in the header band and lighter in the body,
        // plus two body dividers, and the first third is refilled with the background color.
        for (int index = 1; index <= columnCount; index++) {

            canvas.drawLine( rowWidth * index, 0,  rowWidth * index, colHeight, outerDarkColorPaint);
            canvas.drawLine( rowWidth * index, colHeight,  rowWidth * index, viewHeight, strokePaint);

            canvas.drawLine( rowWidth * index+col_width, colHeight,  rowWidth * index+col_width, viewHeight, strokePaint);
            canvas.drawLine( rowWidth * index+col_width_2, colHeight,  rowWidth * index+col_width_2, viewHeight, strokePaint);

            canvas.drawRect( rowWidth * index, colHeight,  rowWidth * index+col_width, viewHeight,p);

        }

        // Horizontal row lines use the darker paint inside the axis column and the grid color
        // across the body.
        for (int index = 1; index <= rowCount; index++) {
            canvas.drawLine(0,  colHeight * index, rowWidth, colHeight * index, outerDarkRowPaint);
            canvas.drawLine(rowWidth,  colHeight * index, viewWidth, colHeight * index, strokePaint);
        }

        // The second pass repeats every line one pixel right or down in lighter colors, so each
        // grid line looks like a two-tone edge.
        strokePaint.setColor(gridLineColor);
        outerDarkColorPaint.setColor(Color.rgb(1+112, 1+112, 1+107));
        outerDarkRowPaint.setColor(Color.rgb(1+181, 1+181, 1+175));

        for (int index = 1; index <= columnCount; index++) {

            canvas.drawLine(rowWidth * index +1 , 0, rowWidth * index +1 , colHeight, outerDarkColorPaint);
            canvas.drawLine(rowWidth * index +1, colHeight, rowWidth * index +1, viewHeight, strokePaint);

            canvas.drawLine(rowWidth * index +col_width +1, colHeight, rowWidth * index+col_width +1 , viewHeight, strokePaint);
            canvas.drawLine(rowWidth * index +col_width_2 +1, colHeight, rowWidth * index+col_width_2 +1, viewHeight, strokePaint);

        }

        for (int index = 1; index <= rowCount; index++) {
            canvas.drawLine(0, colHeight * index + 1, rowWidth, colHeight * index + 1, outerDarkRowPaint);
            canvas.drawLine(rowWidth, colHeight * index + 1, viewWidth, colHeight * index + 1, strokePaint);
        }

    }

    /**
     * Drawn after drawHeader and drawAxis so the top-left cell takes cornerColor instead of their
     * fills.
     */
    private void drawCorner(Canvas canvas) {
        float rowWidth = (float) viewWidth / (float) (columnCount + 1);
        float colHeight = (float) viewHeight / (float) (rowCount + 1);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(cornerColor);
        canvas.drawRect(0, 0, rowWidth, colHeight, p);
    }

    ///////左侧时间//////////
    private int axisTextSize = 0;

    private void drawAxis(Canvas canvas) {
        float rowWidth = (float) viewWidth / (float) (columnCount + 1);
        float colHeight = (float) viewHeight / (float) (rowCount + 1);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(axisColor);
        // Fills the whole left column; drawHeader runs afterwards and paints over its top cell.
        canvas.drawRect(0, 0, rowWidth, viewHeight, p);
        axisTextSize = (int) (colHeight / 3);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(axisTextColor);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(axisTextSize);
        Paint.FontMetrics fr = p.getFontMetrics();
        // Pushes each label two thirds of the text height below its row line, so the label hangs
        // just under the line it names.
        float off_dn = (fr.bottom - fr.top) / 3 * 2;
        // Draws rowCount + 1 labels. Label 0 sits under the header boundary, which is where
        // drawRecords places second 0. The last label's baseline falls below viewHeight.
        for (int index = 0; index <= rowCount; index++) {
            canvas.drawText(formatHour(index), (int) rowWidth >> 1, ((int) (colHeight * index + colHeight) + off_dn), p);
        }
    }


    private void drawRecords(Canvas canvas) {
        // Nothing to draw until setTimes has supplied data.
        if (mTimeMap == null) {
            return;
        }
        final float rowWidth = ((float) viewWidth / (float) (columnCount + 1));//宽
        final float colHeight = ((float) viewHeight / (float) (rowCount + 1));//高
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float col_width = rowWidth / 3;
        float col_width_2 = rowWidth * 2 / 3;

        // Column i + 1 shows the records stored under dayNames[i], the name setTimes took from the
        // same map.
        for (int i = 0; i < dayNames.length; i++) {
            if (dayNames[i] == null) continue;
            List<RecordTime> recordTimeList = mTimeMap.get(dayNames[i]);
           for(RecordTime recordTime : recordTimeList){
                SetTime firstTime = recordTime.first;
                if (firstTime != null) {
                    Time start = firstTime.startTime;
                    Time end = firstTime.endTime;
                    // Maps seconds linearly onto the body height below the header, e.g. viewHeight
                    // 650 with 50 px rows: 43200 s gives 43200 * 600 / 86400 + 50 = 350, and 86400
                    // s reaches the bottom edge.
                    float startY = ((float) start.toSeconds() * (viewHeight - colHeight)) / 86400 + colHeight;
                    float endY = ((float) end.toSeconds() * (viewHeight - colHeight)) / 86400 + colHeight;
                    // The half-pixel inset on the left and the 0.5 taken off the width keep the
                    // block off the grid line at each side.
                    float startX = (i + 1) * rowWidth + 0.5f;
                    paint.setColor(firstRecordColor);
                    canvas.drawRect(startX, startY, (startX + col_width - 0.5f), endY, paint);
                }


                SetTime secondTime = recordTime.second;
                if (secondTime != null) {
                    Time start = secondTime.startTime;
                    Time end = secondTime.endTime;
                    // Second segment goes in the middle third of the day column, in orange.
                    float startX = (i + 1) * rowWidth + col_width + 0.5f;
                    float startY = ((float) start.toSeconds() * (viewHeight - colHeight)) / 86400 + colHeight;
                    float endY = ((float) end.toSeconds() * (viewHeight - colHeight)) / 86400 + colHeight;
                    paint.setColor(secondRecordColor);
                    canvas.drawRect(startX, startY, (startX + col_width - 0.5f), endY, paint);
                }

                SetTime thirdTime = recordTime.third;
                if (thirdTime != null) {
                    Time start = thirdTime.startTime;
                    Time end = thirdTime.endTime;
                    // Third segment goes in the right third, in red.
                    float startX = (i + 1) * rowWidth + col_width_2 + 0.5f;
                    float startY = ((float) start.toSeconds() * (viewHeight - colHeight)) / 86400 + colHeight;
                    float endY = ((float) end.toSeconds() * (viewHeight - colHeight)) / 86400 + colHeight;
                    paint.setColor(thirdRecordColor);
                    canvas.drawRect(startX, startY, (startX + col_width - 0.5f), endY, paint);
                }

            }
        }
    }


    private String formatHour(int index) {
        // Index times interval gives the hour, e.g. index 3 with interval 2 gives "06:00";
        // Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%02d:00", index * timeInterval);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters because later layers paint over earlier ones, and records come last so
        // they sit above the grid.
        drawAxis(canvas);
        drawHeader(canvas);
        drawCorner(canvas);
        drawGrid(canvas);
        drawRecords(canvas);
    }

    /**
     * Seven blank placeholders, so headers stay blank and column positions still work until
     * setTimes supplies names.
     */
    private String[] dayNames = {" ", " ", " ", " ", " ", " ", " "};

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        // Replaces the attribute-derived size; every draw helper reads these fields.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Stored by reference and read on every draw; each key must match a name in dayNames for its
     * records to be found.
     */
    private Map<String, List<RecordTime>> mTimeMap = null;

    public void setTimeInterval(int timeInterval) {
        // Zero or negative intervals are ignored and the previous row count stays.
        if (timeInterval <= 0) {
            return;
        }
        this.timeInterval = timeInterval;
        // Integer division, so an interval of 5 gives 4 rows labelled 00:00 to 20:00. Intervals
        // above 24 give 0 rows, and the header then fills the whole height.
        this.rowCount = 24 / timeInterval;
        // 必须执行刷新操作
        invalidate();
    }

    public void setTimes(Map<String, List<RecordTime>> timeMap) {
        // A null or empty map leaves the previous names and records displayed.
        if (timeMap == null || timeMap.isEmpty()) {
            return;
        }
        String[] names = new String[timeMap.size()];
        int i = 0;
        // Header order follows the map's iteration order, so a map with unordered iteration gives
        // unordered day columns.
        for (Iterator<Map.Entry<String, List<RecordTime>>> it = timeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<RecordTime>> entry = it.next();
            names[i++] = entry.getKey();
        }
        this.dayNames = names;
        this.mTimeMap = timeMap;
        // 必须执行刷新操作
        invalidate();
    }


}
