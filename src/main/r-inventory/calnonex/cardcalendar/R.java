package calnonex.cardcalendar;

public final class R {
    private R() {}

    public static final class color {
        public static int calendar_date_bg = 2131099735;
        public static int gray_line_fade = 2131099841;
        public static int piechart1 = 2131099974;
        public static int piechart2 = 2131099975;
        public static int piechart3 = 2131099976;
        public static int piechart4 = 2131099977;

        private color() {}
    }

    public static final class drawable {
        public static int blue_bg = 2131230836;
        public static int circle1 = 2131230889;
        public static int circle2 = 2131230890;
        public static int circle3 = 2131230891;
        public static int circle4 = 2131230892;
        public static int dashboardprofile = 2131230938;
        public static int ic_arrow_drop_down = 2131230993;
        public static int ic_arrow_drop_up = 2131230994;
        public static int ic_room = 2131231157;

        private drawable() {}
    }

    public static final class id {
        public static int attendance_pie_view = 2131361966;
        public static int attendee = 2131361972;
        public static int btn_today = 2131362059;
        public static int dataview = 2131362290;
        public static int down = 2131362360;
        public static int event_duration = 2131362432;
        public static int event_title = 2131362433;
        public static int list = 2131362866;
        public static int list_container = 2131362869;
        public static int ll_week = 2131362875;
        public static int loading = 2131362878;
        public static int rl_calendar_title_container = 2131363393;
        public static int start_time = 2131363569;
        public static int tx_date = 2131363828;
        public static int tx_today = 2131363829;
        public static int up = 2131363847;
        public static int week_pager = 2131363936;

        private id() {}
    }

    public static final class layout {
        public static int adap_calendar = 2131558602;
        public static int calendar_day_view = 2131558716;
        public static int calendar_day_view_attendance_status = 2131558717;
        public static int day_view = 2131558802;
        public static int item_calendar = 2131558911;
        public static int week_view = 2131559169;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131886245;
        public static int fri = 2131886885;
        public static int loading = 2131887134;
        public static int location = 2131887140;
        public static int mon = 2131887244;
        public static int no_event = 2131887332;
        public static int no_events = 2131887333;
        public static int no_show = 2131887367;
        public static int on_leave = 2131887438;
        public static int present = 2131887652;
        public static int sat = 2131887868;
        public static int sun = 2131888101;
        public static int thu = 2131888168;
        public static int today = 2131888234;
        public static int tue = 2131888290;
        public static int wed = 2131888416;

        private string() {}
    }

    public static final class style {
        public static int weekName = 2131952216;

        private style() {}
    }
}
