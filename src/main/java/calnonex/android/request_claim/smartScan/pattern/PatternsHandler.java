/*
 * Builds an ordered table of date patterns, each pairing a case-insensitive regular expression
 * with the format constants that fit text the expression matches. The constructor fills the table
 * once, choosing one of two orders from its integer flag, and getAllPatterns hands that same list
 * to callers. Both orders hold the same 31 entries; they differ only in which entries come first.
 * Several entries share an identical expression, so list position is the only thing that
 * separates, for example, a day-month reading of "05/06/2021" from a month-day one.
 */
package calnonex.android.request_claim.smartScan.pattern;

import java.util.ArrayList;

import calnonex.android.customComponents.Constants;

/**
 * Holds no state besides the pattern list, which the constructor fills completely. Build a new
 * instance to get the other ordering; nothing here rebuilds or reorders an existing list.
 */
public class PatternsHandler {

    /**
     * Entries are in priority order, not grouped by separator. The field is package-visible and
     * not final, so code in the same package can replace or edit it after construction.
     */
    ArrayList<Patterns> patternList;

    /**
     * flagMonthDate == 0 selects the day-first order; any other value, including negatives,
     * selects the month-first order. Each branch builds its entries from scratch and appends them
     * in sequence, so the order of the add calls below is the contract. Moving one block changes
     * which format a caller walking from the front reaches first for ambiguous text.
     */
    public PatternsHandler(int flagMonthDate)
    {
        patternList = new ArrayList<>();
        // In this branch format n from the block comments lands at index n. Worked example:
        // DD-MM-YYYY sits at index 2 and MM-DD-YYYY at index 12.
        if(flagMonthDate==0) { // day-first patterns take precedence

            // DD-MMM-YYYY
            ArrayList<String> dateFormat=new ArrayList<>();
            dateFormat.add(Constants.DD_MMM_YYYY1);
            dateFormat.add(Constants.DD_MMMM_YYYY);
            // (?i) makes the match case-insensitive. [A-Za-z]{3,} takes any run of three or more
            // letters, so both "Mar" and "March" fit, which is why two format constants are
            // attached. \s* around each hyphen lets "12 - Mar - 2021" match as well as
            // "12-Mar-2021". The expression has no ^ or $, so it does not force the whole input to
            // be a date.
            Patterns regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[A-Za-z]{3,}\\s*-\\s*[0-9]{4}",dateFormat);
            patternList.add(regex);

            // DD/MMM/YYYY
            ArrayList<String> dateFormat1=new ArrayList<>();
            dateFormat1.add(Constants.DD_MMM_YYYY);
            dateFormat1.add(Constants.DD_MMMM_YYYY1);
             regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[A-Za-z]{3,}\\s*/\\s*[0-9]{4}",dateFormat1);
            patternList.add(regex);

            // DD-MM-YYYY
            ArrayList<String> dateFormat2=new ArrayList<>();
            dateFormat2.add(Constants.DD_MM_YYYY1);
            // This expression is character for character the same as the MM-DD-YYYY one added
            // later at index 12. Any text matching one matches the other, so only their positions
            // decide which format list a front-to-back caller sees first.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{4}",dateFormat2);
            patternList.add(regex);

            // D/MM/YYYY
            ArrayList<String> dateFormat3=new ArrayList<>();
            dateFormat3.add(Constants.DD_MM_YYYY);
            // Worked example: "05/06/2021" matches here at index 3 with the DD_MM_YYYY format. In
            // the month-first branch index 3 is the M/DD/YYYY entry with the same expression, so
            // the same text meets MM_DD_YYYY1 first instead.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{4}",dateFormat3);
            patternList.add(regex);

            // D.MM.YYYY
            ArrayList<String> dateFormat4=new ArrayList<>();
            dateFormat4.add(Constants.DD_MM_YYYY2);
            // The dot is escaped as \. so it matches only a literal period; an unescaped dot would
            // match any character, and "5x06x2021" would pass.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{4}",dateFormat4);
            patternList.add(regex);

            // DD-YYYY-MMM
            ArrayList<String> dateFormat5=new ArrayList<>();
            dateFormat5.add(Constants.DD_YYYY_MMM);
            dateFormat5.add(Constants.DD_YYYY_MMMM);
            // The letter group at the end takes the month name after the year, as in
            // "12-2021-Mar". The hyphens on both sides keep this expression from overlapping the
            // all-numeric DD-YYYY-MM entry that follows.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{4}\\s*-\\s*[A-Za-z]{3,}",dateFormat5);
            patternList.add(regex);

            // DD/YYYY/MMM
            ArrayList<String> dateFormat6=new ArrayList<>();
            dateFormat6.add(Constants.DD_YYYY_MMM1);
            dateFormat6.add(Constants.DD_YYYY_MMMM1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{4}\\s*/\\s*[A-Za-z]{3,}",dateFormat6);
            patternList.add(regex);

            // DD-YYYY-MM
            ArrayList<String> dateFormat7=new ArrayList<>();
            dateFormat7.add(Constants.DD_YYYY_MM);
            // Shares its expression with MM-YYYY-DD at index 17. Here the day-first reading is
            // listed first; the month-first branch swaps them.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{4}\\s*-\\s*[0-9]{1,2}",dateFormat7);
            patternList.add(regex);


            // D/YYYY/MM
            ArrayList<String> dateFormat8=new ArrayList<>();
            dateFormat8.add(Constants.DD_YYYY_MM1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{4}\\s*/\\s*[0-9]{1,2}",dateFormat8);
            patternList.add(regex);

            // D.YYYY.MM
            ArrayList<String> dateFormat9=new ArrayList<>();
            dateFormat9.add(Constants.DD_YYYY_MM2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{4}\\s*\\.\\s*[0-9]{1,2}",dateFormat9);
            patternList.add(regex);


            // MMM-DD-YYYY
            ArrayList<String> dateFormat10=new ArrayList<>();
            dateFormat10.add(Constants.MMM_DD_YYYY1);
            dateFormat10.add(Constants.MMMM_DD_YYYY);
             regex=new Patterns("(?i)[A-Za-z]{3,}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{4}",dateFormat10);
            patternList.add(regex);

            // MMM/DD/YYYY
            ArrayList<String> dateFormat11=new ArrayList<>();
            dateFormat11.add(Constants.MMM_DD_YYYY2);
            dateFormat11.add(Constants.MMMM_DD_YYYY1);
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{4}",dateFormat11);
            patternList.add(regex);

            // MM-DD-YYYY
            ArrayList<String> dateFormat12=new ArrayList<>();
            dateFormat12.add(Constants.MM_DD_YYYY);
            // Second copy of the index 2 expression. Because it sits ten places later, text such
            // as "05-06-2021" only reaches this month-first format after the day-first one in this
            // branch.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{4}",dateFormat12);
            patternList.add(regex);

            // M/DD/YYYY
            ArrayList<String> dateFormat13=new ArrayList<>();
            dateFormat13.add(Constants.MM_DD_YYYY1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{4}",dateFormat13);
            patternList.add(regex);

            // M.DD.YYYY
            ArrayList<String> dateFormat14=new ArrayList<>();
            dateFormat14.add(Constants.MM_DD_YYYY2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{4}",dateFormat14);
            patternList.add(regex);

            // MMM-YYYY-DD
            ArrayList<String> dateFormat15=new ArrayList<>();
            dateFormat15.add(Constants.MMM_YYYY_DD);
            dateFormat15.add(Constants.MMMM_YYYY_DD);
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*-\\s*[0-9]{4}\\s*-\\s*[0-9]{1,2}",dateFormat15);
            patternList.add(regex);


            // MMM/YYYY/DD
            ArrayList<String> dateFormat16=new ArrayList<>();
            dateFormat16.add(Constants.MMM_YYYY_DD1);
            dateFormat16.add(Constants.MMMM_YYYY_DD1);
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*/\\s*[0-9]{4}\\s*/\\s*[0-9]{1,2}",dateFormat16);
            patternList.add(regex);

            // MM-YYYY-DD
            ArrayList<String> dateFormat17=new ArrayList<>();
            dateFormat17.add(Constants.MM_YYYY_DD);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{4}\\s*-\\s*[0-9]{1,2}",dateFormat17);
            patternList.add(regex);

            // M/YYYY/DD
            ArrayList<String> dateFormat18=new ArrayList<>();
            dateFormat18.add(Constants.MM_YYYY_DD1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{4}\\s*/\\s*[0-9]{1,2}",dateFormat18);
            patternList.add(regex);

            // M.YYYY.DD
            ArrayList<String> dateFormat19=new ArrayList<>();
            dateFormat19.add(Constants.MM_YYYY_DD2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{4}\\s*\\.\\s*[0-9]{1,2}",dateFormat19);
            patternList.add(regex);

            // YYYY-DD-MMM
            ArrayList<String> dateFormat20=new ArrayList<>();
            dateFormat20.add(Constants.YYYY_DD_MMM);
            dateFormat20.add(Constants.YYYY_DD_MMMM);
             regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[A-Za-z]{3,}",dateFormat20);
            patternList.add(regex);


            // YYYY/DD/MMM
            ArrayList<String> dateFormat21=new ArrayList<>();
            dateFormat21.add(Constants.YYYY_DD_MMM1);
            dateFormat21.add(Constants.YYYY_DD_MMMM1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[A-Za-z]{3,}",dateFormat21);
            patternList.add(regex);


            // YYYY-DD-MM
            ArrayList<String> dateFormat22=new ArrayList<>();
            dateFormat22.add(Constants.YYYY_DD_MM);
            // Identical to the YYYY-MM-DD expression at index 27. Worked example: "2021-05-06"
            // matches both; in this branch YYYY_DD_MM at index 22 comes first, and in the other
            // branch YYYY_MM_DD takes index 22 and this one drops to 27.
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{1,2}",dateFormat22);
            patternList.add(regex);

            // YYYY/DD/MM
            ArrayList<String> dateFormat23=new ArrayList<>();
            dateFormat23.add(Constants.YYYY_DD_MM1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{1,2}",dateFormat23);
            patternList.add(regex);

            // YYYY.DD.MM
            ArrayList<String> dateFormat24=new ArrayList<>();
            dateFormat24.add(Constants.YYYY_DD_MM2);
            regex=new Patterns("(?i)[0-9]{4}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}",dateFormat24);
            patternList.add(regex);

            // YYYY-MMM-DD
            ArrayList<String> dateFormat25=new ArrayList<>();
            dateFormat25.add(Constants.YYYY_MMM_DD);
            dateFormat25.add(Constants.YYYY_MMMM_DD);
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[A-Za-z]{3,}\\s*-\\s*[0-9]{1,2}",dateFormat25);
            patternList.add(regex);

            // YYYY/MMM/DD
            ArrayList<String> dateFormat26=new ArrayList<>();
            dateFormat26.add(Constants.YYYY_MMM_DD1);
            dateFormat26.add(Constants.YYYY_MMMM_DD1);
             regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[A-Za-z]{3,}\\s*/\\s*[0-9]{1,2}",dateFormat26);
            patternList.add(regex);

            // YYYY-MM-DD
            ArrayList<String> dateFormat27=new ArrayList<>();
            dateFormat27.add(Constants.YYYY_MM_DD);
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{1,2}",dateFormat27);
            patternList.add(regex);

            // YYYY/MM/DD
            ArrayList<String> dateFormat28=new ArrayList<>();
            dateFormat28.add(Constants.YYYY_MM_DD1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{1,2}",dateFormat28);
            patternList.add(regex);

            // YYYY.MM.DD
            ArrayList<String> dateFormat29=new ArrayList<>();
            dateFormat29.add(Constants.YYYY_MM_DD2);
            regex=new Patterns("(?i)[0-9]{4}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}",dateFormat29);
            patternList.add(regex);


            // MMMDD,YYYY
            ArrayList<String> dateFormat30=new ArrayList<>();
            dateFormat30.add(Constants.MMMDD_YYYY);
            dateFormat30.add(Constants.MMMMDD_YYYY);
             // Unlike the other entries, the comma must follow the day directly, with no \s*
             // before it. "Mar 5, 2021" and "March05,2021" match, but "Mar 5 , 2021" does not.
             // There is no separator at all between month and day, only optional whitespace.
             regex=new Patterns("(?i)[A-Za-z]{3,}\\s*[0-9]{1,2},\\s*[0-9]{4}",dateFormat30);
            patternList.add(regex);

        }
        else{ // month-first patterns take precedence
            // MMM-DD-YYYY
            ArrayList<String> dateFormat10=new ArrayList<>();
            dateFormat10.add(Constants.MMM_DD_YYYY1);
            dateFormat10.add(Constants.MMMM_DD_YYYY);
            // Month-first order: formats 10 to 19 take indices 0 to 9, then formats 0 to 9 take
            // indices 10 to 19, so each ambiguous numeric pair from the other branch appears in
            // swapped order. Regex and format lists match their day-first twins exactly.
            Patterns regex=new Patterns("(?i)[A-Za-z]{3,}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{4}",dateFormat10);
            patternList.add(regex);

            // MMM/DD/YYYY
            ArrayList<String> dateFormat11=new ArrayList<>();
            dateFormat11.add(Constants.MMM_DD_YYYY2);
            dateFormat11.add(Constants.MMMM_DD_YYYY1);
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{4}",dateFormat11);
            patternList.add(regex);

            // MM-DD-YYYY
            ArrayList<String> dateFormat12=new ArrayList<>();
            dateFormat12.add(Constants.MM_DD_YYYY);
            // At index 2 here, where the day-first branch has DD-MM-YYYY. "05-06-2021" therefore
            // meets the MM_DD_YYYY format before the DD_MM_YYYY1 one.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{4}",dateFormat12);
            patternList.add(regex);

            // M/DD/YYYY
            ArrayList<String> dateFormat13=new ArrayList<>();
            dateFormat13.add(Constants.MM_DD_YYYY1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{4}",dateFormat13);
            patternList.add(regex);

            // M.DD.YYYY
            ArrayList<String> dateFormat14=new ArrayList<>();
            dateFormat14.add(Constants.MM_DD_YYYY2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{4}",dateFormat14);
            patternList.add(regex);

            // MMM-YYYY-DD
            ArrayList<String> dateFormat15=new ArrayList<>();
            dateFormat15.add(Constants.MMM_YYYY_DD);
            dateFormat15.add(Constants.MMMM_YYYY_DD);
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*-\\s*[0-9]{4}\\s*-\\s*[0-9]{1,2}",dateFormat15);
            patternList.add(regex);


            // MMM/YYYY/DD
            ArrayList<String> dateFormat16=new ArrayList<>();
            dateFormat16.add(Constants.MMM_YYYY_DD1);
            dateFormat16.add(Constants.MMMM_YYYY_DD1);
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*/\\s*[0-9]{4}\\s*/\\s*[0-9]{1,2}",dateFormat16);
            patternList.add(regex);

            // MM-YYYY-DD
            ArrayList<String> dateFormat17=new ArrayList<>();
            dateFormat17.add(Constants.MM_YYYY_DD);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{4}\\s*-\\s*[0-9]{1,2}",dateFormat17);
            patternList.add(regex);

            // M/YYYY/DD
            ArrayList<String> dateFormat18=new ArrayList<>();
            dateFormat18.add(Constants.MM_YYYY_DD1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{4}\\s*/\\s*[0-9]{1,2}",dateFormat18);
            patternList.add(regex);

            // M.YYYY.DD
            ArrayList<String> dateFormat19=new ArrayList<>();
            dateFormat19.add(Constants.MM_YYYY_DD2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{4}\\s*\\.\\s*[0-9]{1,2}",dateFormat19);
            patternList.add(regex);

            // DD-MMM-YYYY
            ArrayList<String> dateFormat=new ArrayList<>();
            dateFormat.add(Constants.DD_MMM_YYYY1);
            dateFormat.add(Constants.DD_MMMM_YYYY);
            // The named-month day-first entries drop to indices 10 and 11 here. Their letter group
            // cannot be confused with the numeric entries above, so moving them shifts only their
            // place in the list.
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[A-Za-z]{3,}\\s*-\\s*[0-9]{4}",dateFormat);
            patternList.add(regex);

            // DD/MMM/YYYY
            ArrayList<String> dateFormat1=new ArrayList<>();
            dateFormat1.add(Constants.DD_MMM_YYYY);
            dateFormat1.add(Constants.DD_MMMM_YYYY1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[A-Za-z]{3,}\\s*/\\s*[0-9]{4}",dateFormat1);
            patternList.add(regex);

            // DD-MM-YYYY
            ArrayList<String> dateFormat2=new ArrayList<>();
            dateFormat2.add(Constants.DD_MM_YYYY1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{4}",dateFormat2);
            patternList.add(regex);

            // D/MM/YYYY
            ArrayList<String> dateFormat3=new ArrayList<>();
            dateFormat3.add(Constants.DD_MM_YYYY);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{4}",dateFormat3);
            patternList.add(regex);

            // D.MM.YYYY
            ArrayList<String> dateFormat4=new ArrayList<>();
            dateFormat4.add(Constants.DD_MM_YYYY2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{4}",dateFormat4);
            patternList.add(regex);

            // DD-YYYY-MMM
            ArrayList<String> dateFormat5=new ArrayList<>();
            dateFormat5.add(Constants.DD_YYYY_MMM);
            dateFormat5.add(Constants.DD_YYYY_MMMM);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{4}\\s*-\\s*[A-Za-z]{3,}",dateFormat5);
            patternList.add(regex);

            // DD/YYYY/MMM
            ArrayList<String> dateFormat6=new ArrayList<>();
            dateFormat6.add(Constants.DD_YYYY_MMM1);
            dateFormat6.add(Constants.DD_YYYY_MMMM1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{4}\\s*/\\s*[A-Za-z]{3,}",dateFormat6);
            patternList.add(regex);

            // DD-YYYY-MM
            ArrayList<String> dateFormat7=new ArrayList<>();
            dateFormat7.add(Constants.DD_YYYY_MM);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*-\\s*[0-9]{4}\\s*-\\s*[0-9]{1,2}",dateFormat7);
            patternList.add(regex);


            // D/YYYY/MM
            ArrayList<String> dateFormat8=new ArrayList<>();
            dateFormat8.add(Constants.DD_YYYY_MM1);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*/\\s*[0-9]{4}\\s*/\\s*[0-9]{1,2}",dateFormat8);
            patternList.add(regex);

            // D.YYYY.MM
            ArrayList<String> dateFormat9=new ArrayList<>();
            dateFormat9.add(Constants.DD_YYYY_MM2);
            regex=new Patterns("(?i)[0-9]{1,2}\\s*\\.\\s*[0-9]{4}\\s*\\.\\s*[0-9]{1,2}",dateFormat9);
            patternList.add(regex);

            // YYYY-MMM-DD
            ArrayList<String> dateFormat25=new ArrayList<>();
            dateFormat25.add(Constants.YYYY_MMM_DD);
            dateFormat25.add(Constants.YYYY_MMMM_DD);
            // The year-first group is reordered too: formats 25 to 29 (year-month-day) take
            // indices 20 to 24, ahead of formats 20 to 24 (year-day-month) at 25 to 29.
            // "2021.05.06" thus reaches YYYY_MM_DD2 at index 24 before YYYY_DD_MM2 at index 29.
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[A-Za-z]{3,}\\s*-\\s*[0-9]{1,2}",dateFormat25);
            patternList.add(regex);

            // YYYY/MMM/DD
            ArrayList<String> dateFormat26=new ArrayList<>();
            dateFormat26.add(Constants.YYYY_MMM_DD1);
            dateFormat26.add(Constants.YYYY_MMMM_DD1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[A-Za-z]{3,}\\s*/\\s*[0-9]{1,2}",dateFormat26);
            patternList.add(regex);

            // YYYY-MM-DD
            ArrayList<String> dateFormat27=new ArrayList<>();
            dateFormat27.add(Constants.YYYY_MM_DD);
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{1,2}",dateFormat27);
            patternList.add(regex);

            // YYYY/MM/DD
            ArrayList<String> dateFormat28=new ArrayList<>();
            dateFormat28.add(Constants.YYYY_MM_DD1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{1,2}",dateFormat28);
            patternList.add(regex);

            // YYYY.MM.DD
            ArrayList<String> dateFormat29=new ArrayList<>();
            dateFormat29.add(Constants.YYYY_MM_DD2);
            regex=new Patterns("(?i)[0-9]{4}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}",dateFormat29);
            patternList.add(regex);

            // YYYY-DD-MMM
            ArrayList<String> dateFormat20=new ArrayList<>();
            dateFormat20.add(Constants.YYYY_DD_MMM);
            dateFormat20.add(Constants.YYYY_DD_MMMM);
            // Same expression and formats as index 20 of the day-first branch, now at index 25
            // after the year-month-day entries.
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[A-Za-z]{3,}",dateFormat20);
            patternList.add(regex);


            // YYYY/DD/MMM
            ArrayList<String> dateFormat21=new ArrayList<>();
            dateFormat21.add(Constants.YYYY_DD_MMM1);
            dateFormat21.add(Constants.YYYY_DD_MMMM1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[A-Za-z]{3,}",dateFormat21);
            patternList.add(regex);


            // YYYY-DD-MM
            ArrayList<String> dateFormat22=new ArrayList<>();
            dateFormat22.add(Constants.YYYY_DD_MM);
            regex=new Patterns("(?i)[0-9]{4}\\s*-\\s*[0-9]{1,2}\\s*-\\s*[0-9]{1,2}",dateFormat22);
            patternList.add(regex);

            // YYYY/DD/MM
            ArrayList<String> dateFormat23=new ArrayList<>();
            dateFormat23.add(Constants.YYYY_DD_MM1);
            regex=new Patterns("(?i)[0-9]{4}\\s*/\\s*[0-9]{1,2}\\s*/\\s*[0-9]{1,2}",dateFormat23);
            patternList.add(regex);

            // YYYY.DD.MM
            ArrayList<String> dateFormat24=new ArrayList<>();
            dateFormat24.add(Constants.YYYY_DD_MM2);
            regex=new Patterns("(?i)[0-9]{4}\\s*\\.\\s*[0-9]{1,2}\\s*\\.\\s*[0-9]{1,2}",dateFormat24);
            patternList.add(regex);


            // MMMDD,YYYY
            ArrayList<String> dateFormat30=new ArrayList<>();
            dateFormat30.add(Constants.MMMDD_YYYY);
            dateFormat30.add(Constants.MMMMDD_YYYY);
            // Last entry in both branches at index 30, so its priority does not depend on the
            // flag. Its comma makes it the only shape here without two matching separators.
            regex=new Patterns("(?i)[A-Za-z]{3,}\\s*[0-9]{1,2},\\s*[0-9]{4}",dateFormat30);
            patternList.add(regex);
        }

    }

    /**
     * Returns the list built by the constructor. The order of entries is the order in which the
     * flag-selected branch added them.
     */
    public ArrayList<Patterns> getAllPatterns()
    {
        // Returns the field itself, not a copy, so a caller that adds, removes or reorders entries
        // changes the list this handler and any later caller of this method see.
        return patternList;
    }

}
