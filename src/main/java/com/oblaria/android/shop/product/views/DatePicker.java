/*
 * Shows a month, day and year wheel and keeps their combined selection between a minimum and a
 * maximum date. Construction inflates the layout, registers this class as listener on all three
 * wheels, fills months with twelve locale abbreviations, years from the minimum to the maximum
 * year and days for the current month, then selects today. When a wheel moves, onPositionChange
 * rebuilds the day list if the month or year changed and compareDate snaps all three wheels to the
 * bound that was crossed. Changing a bound rebuilds the year list, and getSelectedDate assembles a
 * Date from the three wheels, which getYear, getMonth and getDayOfMonth read back.
 */
package com.oblaria.android.shop.product.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblaria.android.R;
import com.oblaria.android.utils.WheelView;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DatePicker extends LinearLayout implements WheelView.OnSelectedPositionChangeListener {

    private WheelView monthPicker;
    private WheelView dayPicker;
    private WheelView yearPicker;
    /**
     * Calendar months are zero-based, 0 for January and 11 for December, so the default bounds
     * cover whole years from the first to the last day.
     */
    private Date minDate = new GregorianCalendar(1900, 0, 1).getTime();
    private Date maxDate = new GregorianCalendar(2100, 11, 31).getTime();
    /**
     * Captured once at construction; setupYears selects its year every time the year list is
     * rebuilt.
     */
    private Calendar currentDate = Calendar.getInstance();

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicker();
    }

    /**
     * Lists are filled before selections are made; the day wheel is zero-based, so day of month d
     * is position d - 1.
     */
    private void initPicker() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_date_picker, this);

        monthPicker = (WheelView) findViewById(R.id.month_picker);
        dayPicker = (WheelView) findViewById(R.id.day_picker);
        yearPicker = (WheelView) findViewById(R.id.year_picker);
        monthPicker.setOnSelectedPositionChangeListener(this);
        dayPicker.setOnSelectedPositionChangeListener(this);
        yearPicker.setOnSelectedPositionChangeListener(this);

        monthPicker.initWithText(getMonthAbbreviationList());
        setupYears();
        setupDays(currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR));

        monthPicker.setSelection(currentDate.get(Calendar.MONTH));
        dayPicker.setSelection(currentDate.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * Sets the start date of date picker
     *
     * @param startDate date in the format given by the DatePickerFormat setting
     */
    public void setStartDate(String startDate) {
        // Null or empty input and text that does not match the DatePickerFormat pattern leave the
        // wheels unchanged.
        if (!android.text.TextUtils.isEmpty(startDate)) {
            String pattern = SettingsManager.getInstance().getString("DatePickerFormat");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = null;
            try {
                date = sdf.parse(startDate);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(date);

                monthPicker.setSelection(calendar.get(Calendar.MONTH));
                dayPicker.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
                yearPicker.setValueSelection(String.valueOf(calendar.get(Calendar.YEAR)));

            } catch (ParseException e) {
                // unparseable dates are ignored
            }
        }
    }

    /**
     * Same as the String overload but needs no parsing; date must be non-null.
     */
    public void setStartDate(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        dayPicker.setSelection(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        monthPicker.setSelection(calendar.get(Calendar.MONTH));
        yearPicker.setValueSelection(String.valueOf(calendar.get(Calendar.YEAR)));
    }

    /**
     * month is zero-based and dayOfMonth one-based, e.g. (year, 0, 15) selects the 15th of January
     * at day position 14.
     */
    public void setStartDate(int year, int month, int dayOfMonth) {
        dayPicker.setSelection(dayOfMonth - 1);
        monthPicker.setSelection(month);
        yearPicker.setValueSelection(String.valueOf(year));
    }

    /**
     * Only the year list is rebuilt, which also reselects the current year; the day and month are
     * not checked against the new bound until a wheel moves.
     */
    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        setupYears();
    }

    public void setMinDate(long minTimeStamp) {
        this.minDate = new Date(minTimeStamp);
        setupYears();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        setupYears();
    }

    public void setMaxDate(long maxTimeStamp) {
        this.maxDate = new Date(maxTimeStamp);
        setupYears();
    }


    /**
     * id is the view id of the wheel that moved; each branch uses the new position for that wheel
     * and current selections for the other two.
     */
    @Override
    public void onPositionChange(int id, int position) {
        switch (id) {
            case R.id.day_picker:
                compareDate(Integer.valueOf(yearPicker.getSelectedValue()), monthPicker.getSelectedPosition(), position);
                break;
            case R.id.month_picker:
                // Days are rebuilt before the check so the list matches the new month, e.g.
                // leaving a 31-day month for a 30-day one.
                setupDays(position, Integer.valueOf(yearPicker.getSelectedValue()));
                compareDate(Integer.valueOf(yearPicker.getSelectedValue()), position, dayPicker.getSelectedPosition());
                break;
            case R.id.year_picker:
                compareDate(Integer.valueOf(yearPicker.getValue(position)), monthPicker.getSelectedPosition(), dayPicker.getSelectedPosition());
                // Rebuilding days after a year change adjusts February, which has 29 days in a
                // leap year and 28 otherwise.
                setupDays(monthPicker.getSelectedPosition(), Integer.valueOf(yearPicker.getValue(position)));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the date the wheels would show and, when it lies after maxDate or before minDate,
     * moves all three wheels to that bound and rebuilds the day list for its month.
     */
    private void compareDate(int year, int month, int day) {
        // day is a zero-based picker position, so add one for the day of month
        Calendar calendar = new GregorianCalendar(year, month, day + 1); // (year, month, day)
        if (calendar.getTime().compareTo(maxDate) > 0) {

            Calendar calendarMax = new GregorianCalendar();
            calendarMax.setTime(maxDate);

            monthPicker.setSelection(calendarMax.get(Calendar.MONTH));
            dayPicker.setSelection((calendarMax.get(Calendar.DAY_OF_MONTH) - 1));
            yearPicker.setValueSelection(String.valueOf(calendarMax.get(Calendar.YEAR)));

            setupDays(calendarMax.get(Calendar.MONTH), calendarMax.get(Calendar.YEAR));

        } else if (calendar.getTime().compareTo(minDate) < 0) {

            Calendar calendarMin = new GregorianCalendar();
            calendarMin.setTime(minDate);

            monthPicker.setSelection(calendarMin.get(Calendar.MONTH));
            dayPicker.setSelection(calendarMin.get(Calendar.DAY_OF_MONTH) - 1);
            yearPicker.setValueSelection(String.valueOf(calendarMin.get(Calendar.YEAR)));

            // the selected month may have a different number of days, so rebuild the day list
            setupDays(monthPicker.getSelectedPosition(), Integer.parseInt(yearPicker.getSelectedValue()));
        }
    }

    /**
     * Fills the day wheel with "1" up to the month's length, e.g. "1" to "30" for a 30-day month.
     */
    private void setupDays(int month, int year) {
        List<String> days = new ArrayList<>();
        int daysInMonth = getDaysInMonth(month, year);

        for (int i = 1; i <= daysInMonth; i++) {
            days.add(String.valueOf(i));
        }

        dayPicker.initWithText(days);

        if (daysInMonth < dayPicker.getSelectedPosition())
            dayPicker.setSelection(daysInMonth - 1);
    }

    /**
     * One entry per year from the minimum's year to the maximum's, both included.
     */
    private void setupYears() {
        List<String> years = new ArrayList<>();

        Calendar minCal = new GregorianCalendar();
        minCal.setTime(minDate);
        Calendar maxCal = new GregorianCalendar();
        maxCal.setTime(maxDate);
        int yearStart = minCal.get(Calendar.YEAR);
        int yearEnd = maxCal.get(Calendar.YEAR);

        for (int i = yearStart; i <= yearEnd; i++)
            years.add(String.valueOf(i));

        yearPicker.initWithText(years);
        yearPicker.setValueSelection(String.valueOf(currentDate.get(Calendar.YEAR)));
    }

    /**
     * Building the calendar on the 1st lets getActualMaximum return 28 to 31 according to month
     * and leap year, e.g. month 1 in a leap year gives 29.
     */
    private int getDaysInMonth(int month, int year) {
        Calendar mycal = new GregorianCalendar(year, month, 1);

        // Get the number of days in that month
        return mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Starting from time 0 fixes the time-of-day fields to the epoch instant in the default time
     * zone instead of the current time, so the same selection always yields an equal Date; the day
     * comes from the wheel's value, which is one-based, not its position.
     */
    public Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(Integer.parseInt(yearPicker.getSelectedValue()), monthPicker.getSelectedPosition(), Integer.parseInt(dayPicker.getSelectedValue()));
        return c.getTime();
    }

    public int getYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getSelectedDate());
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Zero-based, matching Calendar.MONTH.
     */
    public int getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getSelectedDate());
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getSelectedDate());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Index i in the list is Calendar month i, so it lines up with the month wheel positions.
     */
    public List<String> getMonthAbbreviationList() {
        List<String> abbreviations = new ArrayList<>();
        for (int i = 0; i <= 11; i++)
            abbreviations.add(getMonthAbbreviation(i));

        return abbreviations;
    }

    @SuppressLint("SimpleDateFormat")
    public String getMonthAbbreviation(int month) {
        // The day is set to 1 before the month so that a current day such as the 31st cannot roll
        // a shorter month into the next, e.g. setting April on the 31st would otherwise format as
        // May.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        return monthFormat.format(cal.getTime());
    }
}
