package app.agenda;

import agenda.model.BackupDate;
import agenda.model.Event;
import agenda.model.RecurringEvent;
import app.util.CalendarDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Gerador de ocorrências virtuais para eventos recorrentes mensais.
 */
public class MonthlyEventGenerator {

    /**
     * Day 1 is set first so adding months cannot spill over from a long month. Months keep being
     * added until one has the wanted day: day 31 from Jan with seq 1 skips Feb and lands on Mar
     * 31. A day no month has would never end the loop.
     */
    private CalendarDate advanceAligned(CalendarDate cal, int seq, int day) {
        cal.setDayOfMonth(1);
        do {
            cal.addMonths(seq);
        } while (!cal.isValidDay(day)); //Evitar dias inválidos no Feb
        cal.setDayOfMonth(day);
        return cal;
    }

    public List collectOccurrences(RecurringEvent e, BackupDate now, BackupDate iDate) {
        List events = new ArrayList();

        int seq = e.getSequence();
        BackupDate fDate = e.getEvent().getDate();
        CalendarDate cal = new CalendarDate(fDate);
        // The first occurrence is one step after the original date, aligned to its day of month.
        cal = advanceAligned(cal, seq, fDate.getDayOfMonth());
        BackupDate first = cal.toCivilDate();

        BackupDate lastDate = e.getEndDate();
        if (lastDate != null && iDate.isAfter(lastDate)) {
            iDate = lastDate;
        }

        if(first.isBefore(now)) {

            float qtdMonths = DateDiff.monthsBetween(first, now);
            // The search starts on day 1 of now's month. The fraction of months/seq says how many
            // months remain to the next cycle; with seq 3 and 4 months, 2 months are added.
            cal = new CalendarDate(new BackupDate(now.getYear(), now.getMonth(), 1));

            float teste = qtdMonths / (float)(seq);
            teste = teste%1;

            if(teste != 0.0f) {
                int nextSeq = Math.round((1.0f-teste)*((float)(seq)));
                cal.addMonths(nextSeq);
            }

            // If that month lacks the original day, move on to the next aligned month that has it.
            if (cal.isValidDay(fDate.getDayOfMonth())) {
                cal.setDayOfMonth(fDate.getDayOfMonth());
            } else {
                cal = advanceAligned(cal, seq, fDate.getDayOfMonth());
            }

            BackupDate oneDate = cal.toCivilDate();

            if (oneDate.isBefore(now)) {
                // Here cal's day is still the original day of month.
                cal = advanceAligned(cal, seq, cal.getDayOfMonth());
                oneDate = cal.toCivilDate();
            }
            first = oneDate;
        }

        if(iDate.isBefore(first)) {
            return events;
        }

        cal = new CalendarDate(first);
        CalendarDate last = new CalendarDate(iDate);
        while (cal.compareDate(last) <= 0) {
            Event virt = new Event(e.getEvent());
            virt.setRecurrence(e);
            virt.setVirtualEvent(true);
            virt.setVirtualDate(e.getEvent().getDate());
            BackupDate currentDate = cal.toCivilDate();
            virt.setDate(currentDate);
            events.add(virt);

            /* Calcula a próxima data */
            cal = advanceAligned(cal, seq, fDate.getDayOfMonth()); //fDate para nao perder dias com o tempo
        }
        return events;
    }
}
