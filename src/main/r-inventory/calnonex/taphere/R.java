package calnonex.taphere;

public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static int npBackgroundColor = 0x7f040266;
        public static int npDefaultValue = 0x7f040267;
        public static int npFocusValue = 0x7f040268;
        public static int npMaxValue = 0x7f040269;
        public static int npMinValue = 0x7f04026a;
        public static int npSeparatorColor = 0x7f04026b;
        public static int npTextColor = 0x7f04026c;
        public static int npTextSize = 0x7f04026d;
        public static int npWrapValue = 0x7f04026e;
        public static int mstbColorNotPressedBackground = 0x7f040258;
        public static int mstbColorNotPressedBackgroundResource = 0x7f040259;
        public static int mstbColorNotPressedText = 0x7f04025a;
        public static int mstbColorPressedBackground = 0x7f04025b;
        public static int mstbColorPressedBackgroundResource = 0x7f04025c;
        public static int mstbColorPressedText = 0x7f04025d;
        public static int mstbPrimaryColor = 0x7f04025e;
        public static int mstbSecondaryColor = 0x7f04025f;
        public static int values = 0x7f040361;
        public static int MaterialTapTargetPromptTheme = 0x7f040000;
        public static int backgroundColour = 0x7f040037;
        public static int focalColour = 0x7f040154;
        public static int focalRadius = 0x7f040155;
        public static int focalToTextPadding = 0x7f040156;
        public static int maxTextWidth = 0x7f0401fb;
        public static int primaryText = 0x7f04028d;
        public static int primaryTextColour = 0x7f04028e;
        public static int primaryTextSize = 0x7f04028f;
        public static int secondaryText = 0x7f0402b8;
        public static int secondaryTextColour = 0x7f0402b9;
        public static int secondaryTextSize = 0x7f0402ba;
        public static int target = 0x7f040310;
        public static int textPadding = 0x7f04032e;
        public static int textSeparation = 0x7f04032f;
        public static int fel_edge = 0x7f04014b;
        public static int fel_size_bottom = 0x7f04014c;
        public static int fel_size_left = 0x7f04014d;
        public static int fel_size_right = 0x7f04014e;
        public static int fel_size_top = 0x7f04014f;
        public static int sidebar_lazy_respond = 0x7f0402cf;
        public static int sidebar_max_offset = 0x7f0402d0;
        public static int sidebar_position = 0x7f0402d1;
        public static int sidebar_text_alignment = 0x7f0402d2;
        public static int sidebar_text_color = 0x7f0402d3;
        public static int progress_current = 0x7f040292;
        public static int progress_max = 0x7f040293;
        public static int progress_reached_bar_height = 0x7f040294;
        public static int progress_reached_color = 0x7f040295;
        public static int progress_text_color = 0x7f040296;
        public static int progress_text_offset = 0x7f040297;
        public static int progress_text_size = 0x7f040298;
        public static int progress_text_visibility = 0x7f040299;
        public static int progress_unreached_bar_height = 0x7f04029a;
        public static int progress_unreached_color = 0x7f04029b;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int applause = 0x7f080058;
        public static int bold = 0x7f080075;
        public static int button_animator = 0x7f08008d;
        public static int button_not_pressed = 0x7f08008f;
        public static int button_pressed = 0x7f080090;
        public static int button_section_shape = 0x7f080091;
        public static int button_states = 0x7f080094;
        public static int champion = 0x7f0800a0;
        public static int cheers = 0x7f0800a5;
        public static int hungry_for_more = 0x7f080100;
        public static int kudos = 0x7f0801cf;
        public static int proud_of_you = 0x7f08023f;
        public static int very_creative = 0x7f08027f;
        public static int you_are_a_star = 0x7f080285;
    }

    public static final class color {

        private color() {
        }

        public static int button_primary_color = 0x7f060053;
        public static int button_secondary_color = 0x7f060054;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int button_elevation_material = 0x7f070059;
        public static int button_internal_padding = 0x7f07005b;
        public static int button_min_height = 0x7f07005c;
        public static int button_pressed_z_material = 0x7f07005d;
        public static int button_text_padding = 0x7f07005f;
    }

    public static final class string {

        private string() {
        }

        public static int left = 0x7f120409;
        public static int center = 0x7f12015d;
        public static int right = 0x7f1206ed;
        public static int app_name = 0x7f1200a5;
    }

    public static final class id {

        private id() {
        }

        public static int left = 0x7f0a041d;
        public static int center = 0x7f0a0143;
        public static int right = 0x7f0a063c;
        public static int invisible = 0x7f0a0358;
        public static int visible = 0x7f0a0853;
        public static int image = 0x7f0a032f;
        public static int text = 0x7f0a0753;
        public static int mstb_button_view = 0x7f0a04ab;
    }

    public static final class layout {

        private layout() {
        }

        public static int view_center_toggle_button = 0x7f0d02fa;
        public static int view_left_toggle_button = 0x7f0d02fb;
        public static int view_right_toggle_button = 0x7f0d02fd;
        public static int view_multi_state_toggle_button = 0x7f0d02fc;
        public static int view_single_toggle_button = 0x7f0d02fe;
        public static int view_single_toggle_layout = 0x7f0d02ff;
    }

    public static final class integer {

        private integer() {
        }

        public static int button_pressed_animation_delay = 0x7f0b0004;
        public static int button_pressed_animation_duration = 0x7f0b0005;
    }

    public static final class style {

        private style() {
        }

        public static int PrimaryNormalText = 0x7f130108;
        public static int ToggleStyle = 0x7f1301c0;
        public static int WhiteBoldText = 0x7f1301c2;
        public static int AppTheme = 0x7f130007;
        public static int AppBaseTheme = 0x7f130006;
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] WaveSideBar = {
                0x7f0402cf,
                0x7f0402d0,
                0x7f0402d1,
                0x7f0402d2,
                0x7f0402d3
        };
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #WaveSideBar} array.
         */
        public static int WaveSideBar_sidebar_lazy_respond = 0x00000000;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #WaveSideBar} array.
         */
        public static int WaveSideBar_sidebar_max_offset = 0x00000001;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #WaveSideBar} array.
         */
        public static int WaveSideBar_sidebar_position = 0x00000002;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #WaveSideBar} array.
         */
        public static int WaveSideBar_sidebar_text_alignment = 0x00000003;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #WaveSideBar} array.
         */
        public static int WaveSideBar_sidebar_text_color = 0x00000004;
        public static int[] NumberProgressBar =
                {
                        0x7f040292,
                        0x7f040293,
                        0x7f040294,
                        0x7f040295,
                        0x7f040296,
                        0x7f040297,
                        0x7f040298,
                        0x7f040299,
                        0x7f04029a,
                        0x7f04029b
                };
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_current = 0x00000000;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_max = 0x00000001;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_reached_bar_height = 0x00000002;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_reached_color = 0x00000003;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_text_color = 0x00000004;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_text_offset = 0x00000005;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_text_size = 0x00000006;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_text_visibility = 0x00000007;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_unreached_bar_height = 0x00000008;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #NumberProgressBar} array.
         */
        public static int NumberProgressBar_progress_unreached_color = 0x00000009;
        public static int[] MaterialNumberPicker = {
                0x7f040266,
                0x7f040267,
                0x7f040268,
                0x7f040269,
                0x7f04026a,
                0x7f04026b,
                0x7f04026c,
                0x7f04026d,
                0x7f04026e
        };
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npBackgroundColor = 0x00000000;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npDefaultValue = 0x00000001;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npFocusValue = 0x00000002;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npMaxValue = 0x00000003;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npMinValue = 0x00000004;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npSeparatorColor = 0x00000005;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npTextColor = 0x00000006;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npTextSize = 0x00000007;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MaterialNumberPicker} array.
         */
        public static int MaterialNumberPicker_npWrapValue = 0x00000008;
        public static int[] MultiStateToggleButton = {
                0x7f040258,
                0x7f040259,
                0x7f04025a,
                0x7f04025b,
                0x7f04025c,
                0x7f04025d,
                0x7f04025e,
                0x7f04025f,
                0x7f040361
        };
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbColorNotPressedBackground = 0x00000000;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbColorNotPressedBackgroundResource = 0x00000001;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbColorNotPressedText = 0x00000002;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbColorPressedBackground = 0x00000003;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbColorPressedBackgroundResource = 0x00000004;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbColorPressedText = 0x00000005;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbPrimaryColor = 0x00000006;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_mstbSecondaryColor = 0x00000007;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #MultiStateToggleButton} array.
         */
        public static int MultiStateToggleButton_values = 0x00000008;
        public static int[] PromptView = {
                0x7f040037,
                0x7f040154,
                0x7f040155,
                0x7f040156,
                0x7f0401fb,
                0x7f04028d,
                0x7f04028e,
                0x7f04028f,
                0x7f0402b8,
                0x7f0402b9,
                0x7f0402ba,
                0x7f040310,
                0x7f04032e,
                0x7f04032f
        };

        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_backgroundColour = 0x00000000;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_focalColour = 0x00000001;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_focalRadius = 0x00000002;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_focalToTextPadding = 0x00000003;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_maxTextWidth = 0x00000004;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_primaryText = 0x00000005;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_primaryTextColour = 0x00000006;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_primaryTextSize = 0x00000007;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_secondaryText = 0x00000008;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_secondaryTextColour = 0x00000009;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_secondaryTextSize = 0x0000000a;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_target = 0x0000000b;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_textPadding = 0x0000000c;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #PromptView} array.
         */
        public static int PromptView_textSeparation = 0x0000000d;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #FadingEdgeLayout} array.
         */
        public static int FadingEdgeLayout_fel_edge = 0x00000000;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #FadingEdgeLayout} array.
         */
        public static int FadingEdgeLayout_fel_size_bottom = 0x00000001;
        public static int[] FadingEdgeLayout = {
                0x7f04014b,
                0x7f04014c,
                0x7f04014d,
                0x7f04014e,
                0x7f04014f
        };
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #FadingEdgeLayout} array.
         */
        public static int FadingEdgeLayout_fel_size_left = 0x00000002;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #FadingEdgeLayout} array.
         */
        public static int FadingEdgeLayout_fel_size_right = 0x00000003;
        /**
         * <p>This symbol is the offset where the attribute's value can be found in the
         * {@link #FadingEdgeLayout} array.
         */
        public static int FadingEdgeLayout_fel_size_top = 0x00000004;
    }
}
