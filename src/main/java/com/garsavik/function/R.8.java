package com.garsavik.function;

/**
 * 文件名：R.java
 * 功能：R文件
 */
public final class R {

	public static final class style {
		public static final int AnimBottom = 0x7f08001a;
		public static final int AnimFade = 0x7f080018;
		public static final int AnimFade2 = 0x7f080019;
		public static final int AnimHead = 0x7f08001d;
		public static final int AnimTop = 0x7f08001b;
		public static final int AnimTop2 = 0x7f08001c;
		public static final int Anim_style = 0x7f08001e;
		public static final int Anim_style2 = 0x7f08001f;
		public static final int AppBaseTheme = 0x7f080003;
		public static final int AppTheme = 0x7f080004;
		public static final int CameraTheme = 0x7f08002a;
		public static final int CardView = 0x7f080000;
		public static final int CardView_Dark = 0x7f080002;
		public static final int CardView_Light = 0x7f080001;
		public static final int CustomDialog = 0x7f080013;
		public static final int CustomProgressDialog = 0x7f080014;
		public static final int DialogExit = 0x7f080007;
		public static final int HeadScale = 0x7f080026;
		public static final int MediaController_Text = 0x7f080032;
		public static final int MyActivityAnimation = 0x7f080005;
		public static final int MyAlertDialog = 0x7f080023;
		public static final int MyDialogStyle = 0x7f080022;
		public static final int MyDialogStyleBottom = 0x7f080024;
		public static final int MyDialogStyleTop = 0x7f080025;
		public static final int RecordThemeStyle = 0x7f08002d;
		public static final int TextAppearance_TabPageIndicator = 0x7f080043;
		public static final int Theme_PageIndicatorDefaults = 0x7f080040;
		public static final int Theme_UMDefault = 0x7f08003c;
		public static final int Theme_UMDialog = 0x7f08003b;
		public static final int TitleStyleCenter = 0x7f08002c;
		public static final int TitleStyleRight = 0x7f08002b;
		public static final int Translucent_NoTitle = 0x7f080029;
		public static final int Transparent = 0x7f080006;
		public static final int VideoEditTabStyle = 0x7f08002e;
		public static final int Widget = 0x7f080041;
		public static final int Widget_IconPageIndicator = 0x7f080044;
		public static final int Widget_TabPageIndicator = 0x7f080042;
		public static final int bottom_line_edit_text_style = 0x7f080028;
		public static final int chat_content_date_style = 0x7f080015;
		public static final int chat_text_date_style = 0x7f080017;
		public static final int chat_text_name_style = 0x7f080016;
		public static final int devide_line_eee = 0x7f080027;
		public static final int horizontal_slide = 0x7f080020;
		public static final int list_item_layout_style = 0x7f080008;
		public static final int list_item_line_style = 0x7f08000c;
		public static final int list_item_line_style02 = 0x7f08000d;
		public static final int list_item_line_style03 = 0x7f08000e;
		public static final int list_item_linear_style = 0x7f080010;
		public static final int list_item_msg_linear_style = 0x7f080011;
		public static final int list_item_text_style = 0x7f080009;
		public static final int list_item_text_style_personal = 0x7f08000a;
		public static final int list_item_textback_style = 0x7f080012;
		public static final int list_item_tv_msg = 0x7f08000b;
		public static final int list_line_style = 0x7f08000f;
		public static final int nornal_style = 0x7f080021;
		public static final int surroundRadioTabStyle = 0x7f08002f;
		public static final int surroundRadioTabStyle2 = 0x7f080030;
		public static final int textstyle_shadow = 0x7f080031;
		public static final int umeng_socialize_action_bar_item_im = 0x7f080034;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f080035;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f080033;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f080039;
		public static final int umeng_socialize_dialog_animations = 0x7f080038;
		public static final int umeng_socialize_divider = 0x7f08003d;
		public static final int umeng_socialize_edit_padding = 0x7f08003f;
		public static final int umeng_socialize_list_item = 0x7f08003e;
		public static final int umeng_socialize_popup_dialog = 0x7f080037;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f080036;
		public static final int umeng_socialize_shareboard_animation = 0x7f08003a;
	}

	public static final class styleable {
		public static final int[] AbsListView = { 0x7f0100c0, 0x7f0100c1,
				0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6,
				0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca };
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int[] CardView = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
		public static final int CardView_cardBackgroundColor = 0;
		public static final int CardView_cardCornerRadius = 1;
		public static final int CardView_cardElevation = 2;
		public static final int CardView_cardMaxElevation = 3;
		public static final int CardView_cardPreventCornerOverlap = 5;
		public static final int CardView_cardUseCompatPadding = 4;
		public static final int CardView_contentPadding = 6;
		public static final int CardView_contentPaddingBottom = 10;
		public static final int CardView_contentPaddingLeft = 7;
		public static final int CardView_contentPaddingRight = 8;
		public static final int CardView_contentPaddingTop = 9;
		public static final int[] ChangeColorIconWithText = { 0x7f010041,
				0x7f010042, 0x7f010043, 0x7f010044 };
		public static final int ChangeColorIconWithText_color = 1;
		public static final int ChangeColorIconWithText_icon = 0;
		public static final int ChangeColorIconWithText_text = 2;
		public static final int ChangeColorIconWithText_text_size = 3;
		public static final int[] CircleImageView = { 0x7f01002b, 0x7f01002c };
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] CirclePageIndicator = { 0x010100c4,
				0x010100d4, 0x7f0100d6, 0x7f0100d8, 0x7f0100da, 0x7f0100db,
				0x7f0100dc, 0x7f0100dd, 0x7f0100de };
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int[] ColorBars = { 0x7f01003c, 0x7f01003d,
				0x7f01003e, 0x7f01003f };
		public static final int ColorBars_bar_length = 1;
		public static final int ColorBars_bar_pointer_halo_radius = 3;
		public static final int ColorBars_bar_pointer_radius = 2;
		public static final int ColorBars_bar_thickness = 0;
		public static final int[] ColorPicker = { 0x7f010036, 0x7f010037,
				0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b };
		public static final int ColorPicker_color_center_halo_radius = 3;
		public static final int ColorPicker_color_center_radius = 2;
		public static final int ColorPicker_color_pointer_halo_radius = 5;
		public static final int ColorPicker_color_pointer_radius = 4;
		public static final int ColorPicker_color_wheel_radius = 0;
		public static final int ColorPicker_color_wheel_thickness = 1;
		public static final int[] CropImageView = { 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e, 0x7f01000f };
		public static final int CropImageView_aspectRatioX = 2;
		public static final int CropImageView_aspectRatioY = 3;
		public static final int CropImageView_fixAspectRatio = 1;
		public static final int CropImageView_guidelines = 0;
		public static final int CropImageView_imageResource = 4;
		public static final int[] CustomAttributes = { 0x7f010010, 0x7f010011,
				0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
				0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
				0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f };
		public static final int CustomAttributes_animate = 13;
		public static final int CustomAttributes_check = 8;
		public static final int CustomAttributes_checkBoxSize = 9;
		public static final int CustomAttributes_clickAfterRipple = 15;
		public static final int CustomAttributes_iconDrawable = 11;
		public static final int CustomAttributes_iconSize = 12;
		public static final int CustomAttributes_max = 3;
		public static final int CustomAttributes_min = 4;
		public static final int CustomAttributes_progress = 6;
		public static final int CustomAttributes_ringWidth = 7;
		public static final int CustomAttributes_rippleBorderRadius = 14;
		public static final int CustomAttributes_rippleColor = 0;
		public static final int CustomAttributes_rippleSpeed = 1;
		public static final int CustomAttributes_showNumberIndicator = 2;
		public static final int CustomAttributes_thumbSize = 10;
		public static final int CustomAttributes_valuetz = 5;
		public static final int[] CustomImageView = { 0x7f010020, 0x7f010021,
				0x7f010022 };
		public static final int CustomImageView_borderRadius = 0;
		public static final int CustomImageView_src = 2;
		public static final int CustomImageView_type = 1;
		public static final int[] JazzyViewPager = { 0x7f01004a, 0x7f01004b,
				0x7f01004c, 0x7f01004d };
		public static final int JazzyViewPager_fadeEnabled2 = 1;
		public static final int JazzyViewPager_outlineColor = 3;
		public static final int JazzyViewPager_outlineEnabled = 2;
		public static final int JazzyViewPager_style = 0;
		public static final int[] LinePageIndicator = { 0x010100d4, 0x7f0100d6,
				0x7f0100d7, 0x7f0100d8, 0x7f0100d9, 0x7f0100df, 0x7f0100e0 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int[] ListView = { 0x7f0100cb, 0x7f0100cc,
				0x7f0100cd, 0x7f0100ce, 0x7f0100cf };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int[] MovieRecorderView = { 0x7f010056,
				0x7f010057, 0x7f010058, 0x7f010059 };
		public static final int MovieRecorderView_height = 3;
		public static final int MovieRecorderView_is_open_camera = 0;
		public static final int MovieRecorderView_record_max_time = 1;
		public static final int MovieRecorderView_width = 2;
		public static final int[] PinterestLikeAdapterView = { 0x7f01006f,
				0x7f010070, 0x7f010071, 0x7f010072 };
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int[] PowerImageView = { 0x7f010040 };
		public static final int PowerImageView_auto_play = 0;
		public static final int[] PullToRefresh = { 0x7f01005a, 0x7f01005b,
				0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060,
				0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065,
				0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a,
				0x7f01006b, 0x7f01006c };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] SearchViewMyEdit = { 0x7f010045, 0x7f010046,
				0x7f010047, 0x7f010048, 0x7f010049 };
		public static final int SearchViewMyEdit_background = 0;
		public static final int SearchViewMyEdit_hinttext = 1;
		public static final int SearchViewMyEdit_searchedit_imagewidth = 2;
		public static final int SearchViewMyEdit_searchedit_textColor = 4;
		public static final int SearchViewMyEdit_searchedit_textSize = 3;
		public static final int[] SlidingUpPanelLayout = { 0x7f01004f,
				0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
				0x7f010055 };
		public static final int SlidingUpPanelLayout_dragView = 5;
		public static final int SlidingUpPanelLayout_fadeColor = 3;
		public static final int SlidingUpPanelLayout_flingVelocity = 4;
		public static final int SlidingUpPanelLayout_overlay = 6;
		public static final int SlidingUpPanelLayout_panelHeight = 0;
		public static final int SlidingUpPanelLayout_paralaxOffset = 2;
		public static final int SlidingUpPanelLayout_shadowHeight = 1;
		public static final int[] StaggeredGridView = { 0x7f010023,
				0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
				0x7f010029, 0x7f01002a };
		public static final int StaggeredGridView_column_count = 0;
		public static final int StaggeredGridView_column_count_landscape = 2;
		public static final int StaggeredGridView_column_count_portrait = 1;
		public static final int StaggeredGridView_grid_paddingBottom = 7;
		public static final int StaggeredGridView_grid_paddingLeft = 4;
		public static final int StaggeredGridView_grid_paddingRight = 5;
		public static final int StaggeredGridView_grid_paddingTop = 6;
		public static final int StaggeredGridView_item_margin = 3;
		public static final int[] SwitchButton = { 0x7f010030, 0x7f010031,
				0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035 };
		public static final int SwitchButton_isChecked = 5;
		public static final int SwitchButton_select_bg = 0;
		public static final int SwitchButton_select_border_color = 2;
		public static final int SwitchButton_select_cricle_color = 3;
		public static final int SwitchButton_unselect_bg = 1;
		public static final int SwitchButton_unselect_cricle_color = 4;
		public static final int[] TitlePageIndicator = { 0x01010095,
				0x01010098, 0x010100d4, 0x7f0100d7, 0x7f0100e1, 0x7f0100e2,
				0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7,
				0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb };
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int[] UnderlinePageIndicator = { 0x010100d4,
				0x7f0100d7, 0x7f0100ec, 0x7f0100ed, 0x7f0100ee };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int[] View = { 0x7f010073, 0x7f010074, 0x7f010075,
				0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
				0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f,
				0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084,
				0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089,
				0x7f01008a, 0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e,
				0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093,
				0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097, 0x7f010098,
				0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d,
				0x7f01009e, 0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2,
				0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7,
				0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
				0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
				0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5 };
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int[] ViewGroup = { 0x7f0100b6, 0x7f0100b7,
				0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc,
				0x7f0100bd, 0x7f0100be, 0x7f0100bf };
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int[] ViewPagerIndicator = { 0x7f01004e,
				0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4,
				0x7f0100d5 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle01 = 1;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 5;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 6;
		public static final int[] roundedimageview = { 0x7f01002d,
				0x7f01002e, 0x7f01002f };
		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int roundedimageview_border_thickness = 0;
	}
}
