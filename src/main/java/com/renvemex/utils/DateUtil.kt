/*
 * Turns millisecond timestamps into display strings, using fixed patterns and the device's default
 * time zone. getFormattedTodayTime and getRelativeTime choose a short or a long form depending on
 * how recent the time is. getFormattedHistoryTime simply uses the relative form. The formatter
 * fields are shared SimpleDateFormat objects, which hold mutable state while formatting, so
 * concurrent use from several threads needs care.
 */
package com.renvemex.utils

import android.text.format.DateUtils
import com.renvemex.App
import com.renvemex.documentapp.filereader.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateUtil {
    /**
     * Locale.US keeps month names and AM/PM markers in English whatever the device language.
     */
    val fullFormattedTime = SimpleDateFormat("h:mm a, d MMM", Locale.US)
    val fullFormattedDateTime = SimpleDateFormat("h:mm a, d MMM yyyy", Locale.US)
    val onlyTime = SimpleDateFormat("h:mm a", Locale.US)
    val fullFormattedTime24h = SimpleDateFormat("HH:mm, d MMM yyyy", Locale.US)
    val onlyTime24h = SimpleDateFormat("HH:mm", Locale.US)
    val onlyDate  = SimpleDateFormat("d MMM yyyy", Locale.US)
    fun getCurrentFullFormatDateTime() = getFullFormattedDateTime(System.currentTimeMillis())
    fun getFullFormattedDateTime(timeInMillis: Long): String = fullFormattedDateTime.format(Date(timeInMillis))
    fun getFullFormattedTime(timeInMillis: Long): String = fullFormattedTime.format(Date(timeInMillis))

    /**
     * A time earlier today gives the 24-hour time followed by the localized "today" text. Any
     * other day gives the 24-hour time with day, month and year.
     */
    fun getFormattedTodayTime(timeInMillis: Long): String {
        val date = Date(timeInMillis)
        return if (isToday(date)) {
            onlyTime24h.format(date) + " " + App.context.getString(R.string.text_today)
        } else {
            fullFormattedTime24h.format(date)
        }
    }

    fun getFormattedHistoryTime(timeInMillis: Long): String {
        return getRelativeTime(timeInMillis)
    }

    fun getFormattedTimeChatLog(timeInMillis: Long): String {
        return onlyTime24h.format(Date(timeInMillis))
    }

    /**
     * Compares calendar fields, not elapsed time. So 23:59 and 00:01 on the next day count as
     * different days, although they are two minutes apart.
     */
    fun isSameDay(then: Long, now: Long): Boolean {
        val cal1 = GregorianCalendar()
        cal1.timeInMillis = then
        val cal2 = GregorianCalendar()
        cal2.timeInMillis = now
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.MONTH] == cal2[Calendar.MONTH] && cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
    }

    /**
     * Moves the date one day forward and asks whether that lands on today.
     */
    fun isYesterday(d: Date): Boolean = DateUtils.isToday(d.time + DateUtils.DAY_IN_MILLIS)
    fun isToday(d: Date): Boolean = DateUtils.isToday(d.time)

    fun getRelativeTime(startTimeInMillis: Long): String {
        val endTimeInMillis = System.currentTimeMillis()
        // Older than a week: show the plain date instead of a relative span
        if (endTimeInMillis - startTimeInMillis > DateUtils.WEEK_IN_MILLIS) {
            return onlyDate.format(Date(startTimeInMillis))
        }
        // A minimum resolution of 0 allows second-level spans. For example, 90 seconds ago reads
        // as a one-minute-ago phrase. A future timestamp never passes the week check, so it gets
        // an "in ..." phrase.
        return DateUtils.getRelativeTimeSpanString(startTimeInMillis, endTimeInMillis, 0L).toString()
    }
}
