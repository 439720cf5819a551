/*
 * Maps view and option names to int constants in one final class. Most fields carry a literal
 * number and are compile-time constants that javac inlines into the classes that read them. The
 * rest are assigned from R.id fields, so their value is whatever those fields hold when this class
 * initializes, and whether they are inlined depends on how those fields are declared. The literal
 * entries rise in value from top to bottom without repeating, while the R.id entries are
 * interleaved by name rather than by value.
 */
package com.welnolor.ucrop;

public final class Id {
   /**
    * The literal values in this file rise strictly from 2131296346 here to 2131296653 at
    * wrap_content, in the same order as the lines, with gaps such as the jump from 2131296364 to
    * 2131296376 at add.
    */
   public static final int action_bar = 2131296346;
   public static final int action_bar_activity_content = 2131296347;
   public static final int action_bar_container = 2131296348;
   public static final int action_bar_root = 2131296349;
   public static final int action_bar_spinner = 2131296350;
   public static final int action_bar_subtitle = 2131296351;
   public static final int action_bar_title = 2131296352;
   public static final int action_container = 2131296353;
   public static final int action_context_bar = 2131296354;
   public static final int action_divider = 2131296355;
   public static final int action_image = 2131296356;
   public static final int action_menu_divider = 2131296357;
   public static final int action_menu_presenter = 2131296358;
   public static final int action_mode_bar = 2131296359;
   public static final int action_mode_bar_stub = 2131296360;
   public static final int action_mode_close_button = 2131296361;
   public static final int action_text = 2131296362;
   public static final int actions = 2131296363;
   public static final int activity_chooser_view_content = 2131296364;
   public static final int add = 2131296376;
   public static final int alertTitle = 2131296377;
   public static final int async = 2131296381;
   public static final int blocking = 2131296384;
   public static final int bottom = 2131296385;
   public static final int buttonPanel = 2131296397;
   public static final int checkbox = 2131296404;
   public static final int chronometer = 2131296405;
   public static final int content = 2131296412;
   public static final int contentPanel = 2131296413;
   public static final int custom = 2131296417;
   public static final int customPanel = 2131296418;
   public static final int decor_content_parent = 2131296420;
   public static final int default_activity_button = 2131296421;
   public static final int edit_query = 2131296431;
   public static final int end = 2131296432;
   public static final int expand_activities_button = 2131296440;
   public static final int expanded_menu = 2131296441;
   public static final int forever = 2131296448;
   public static final int group_divider = 2131296451;
   public static final int home = 2131296454;
   public static final int icon = 2131296459;
   public static final int icon_group = 2131296460;
   public static final int image = 2131296462;
   /**
    * This is the first of the entries taken from R.id rather than written as literals;
    * Id.image_view_crop and R.id.image_view_crop hold the same int, and this line fails to compile
    * if R.id has no such field.
    */
   public static final int image_view_crop = R.id.image_view_crop;
   public static final int image_view_logo = R.id.image_view_logo;
   public static final int image_view_state_aspect_ratio = R.id.image_view_state_aspect_ratio;
   public static final int image_view_state_rotate = R.id.image_view_state_rotate;
   public static final int image_view_state_scale = R.id.image_view_state_scale;
   public static final int info = 2131296491;
   public static final int italic = 2131296492;
   /**
    * layout_aspect_ratio, layout_rotate_wheel and layout_scale_wheel share their suffixes with the
    * image_view_state_ entries above and, like them, read their value from R.id.
    */
   public static final int layout_aspect_ratio = R.id.layout_aspect_ratio;
   public static final int layout_rotate_wheel = R.id.layout_rotate_wheel;
   public static final int layout_scale_wheel = R.id.layout_scale_wheel;
   public static final int left = 2131296502;
   public static final int line1 = 2131296503;
   public static final int line3 = 2131296504;
   public static final int listMode = 2131296505;
   public static final int list_item = 2131296506;
   /**
    * menu_crop and menu_loader sit between literal entries in name order, but their values come
    * from R.id and need not fit the rising sequence around them.
    */
   public static final int menu_crop = R.id.menu_crop;
   public static final int menu_loader = R.id.menu_loader;
   public static final int message = 2131296515;
   public static final int multiply = 2131296520;
   public static final int none = 2131296524;
   public static final int normal = 2131296525;
   public static final int notification_background = 2131296526;
   public static final int notification_main_column = 2131296527;
   public static final int notification_main_column_container = 2131296528;
   public static final int parentPanel = 2131296531;
   public static final int progress_circular = 2131296535;
   public static final int progress_horizontal = 2131296537;
   public static final int radio = 2131296538;
   public static final int right = 2131296543;
   public static final int right_icon = 2131296544;
   public static final int right_side = 2131296545;
   /**
    * rotate_scroll_wheel and scale_scroll_wheel are further R.id copies; because they are not
    * literals, the ordering of literal values does not cover them.
    */
   public static final int rotate_scroll_wheel = R.id.rotate_scroll_wheel;
   public static final int scale_scroll_wheel = R.id.scale_scroll_wheel;
   public static final int screen = 2131296551;
   public static final int scrollIndicatorDown = 2131296553;
   public static final int scrollIndicatorUp = 2131296554;
   public static final int scrollView = 2131296555;
   public static final int search_badge = 2131296558;
   public static final int search_bar = 2131296559;
   public static final int search_button = 2131296560;
   public static final int search_close_btn = 2131296561;
   public static final int search_edit_frame = 2131296562;
   public static final int search_go_btn = 2131296563;
   public static final int search_mag_icon = 2131296564;
   public static final int search_plate = 2131296565;
   public static final int search_src_text = 2131296566;
   public static final int search_voice_btn = 2131296567;
   public static final int select_dialog_listview = 2131296569;
   public static final int shortcut = 2131296571;
   public static final int spacer = 2131296581;
   public static final int split_action_bar = 2131296582;
   public static final int src_atop = 2131296583;
   public static final int src_in = 2131296584;
   public static final int src_over = 2131296585;
   public static final int start = 2131296586;
   /**
    * The three state_ ids pair by suffix with image_view_state_aspect_ratio,
    * image_view_state_rotate and image_view_state_scale above; each is read from its own R.id
    * field.
    */
   public static final int state_aspect_ratio = R.id.state_aspect_ratio;
   public static final int state_rotate = R.id.state_rotate;
   public static final int state_scale = R.id.state_scale;
   public static final int submenuarrow = 2131296593;
   public static final int submit_area = 2131296594;
   public static final int tabMode = 2131296597;
   public static final int tag_transition_group = 2131296598;
   public static final int tag_unhandled_key_event_manager = 2131296599;
   public static final int tag_unhandled_key_listeners = 2131296600;
   public static final int text = 2131296601;
   public static final int text2 = 2131296602;
   public static final int textSpacerNoButtons = 2131296603;
   public static final int textSpacerNoTitle = 2131296604;
   /**
    * text_view_rotate and text_view_scale follow the same pattern as the wheels, with one R.id
    * field each.
    */
   public static final int text_view_rotate = R.id.text_view_rotate;
   public static final int text_view_scale = R.id.text_view_scale;
   public static final int time = 2131296615;
   public static final int title = 2131296616;
   public static final int titleDividerNoCustom = 2131296617;
   public static final int title_template = 2131296618;
   /**
    * toolbar and toolbar_title are also taken from R.id, unlike the literal title and
    * title_template entries just above.
    */
   public static final int toolbar = R.id.toolbar;
   public static final int toolbar_title = R.id.toolbar_title;
   public static final int top = 2131296623;
   public static final int topPanel = 2131296624;
   /**
    * ucrop, ucrop_frame and ucrop_photobox are literals, 2131296639 through 2131296641, and
    * uniform continues the run at 2131296642, unlike the R.id-backed names elsewhere in the file.
    */
   public static final int ucrop = 2131296639;
   public static final int ucrop_frame = 2131296640;
   public static final int ucrop_photobox = 2131296641;
   public static final int uniform = 2131296642;
   public static final int up = 2131296644;
   public static final int view_overlay = 2131296648;
   public static final int wrap_content = 2131296653;
   /**
    * The four wrapper_ entries close the file as R.id copies; adding another copy needs the
    * matching R.id field to exist, while the last literal value is the 2131296653 of wrap_content
    * just above.
    */
   public static final int wrapper_controls = R.id.wrapper_controls;
   public static final int wrapper_reset_rotate = R.id.wrapper_reset_rotate;
   public static final int wrapper_rotate_by_angle = R.id.wrapper_rotate_by_angle;
   public static final int wrapper_states = R.id.wrapper_states;
}
