package android.support.graphics.drawable;

public final class R
{
	public static final class style
	{
		public static final int TextAppearance_Compat_Notification = 2131624234;
		public static final int TextAppearance_Compat_Notification_Info = 2131624235;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131624236;
		public static final int TextAppearance_Compat_Notification_Time = 2131624237;
		public static final int TextAppearance_Compat_Notification_Title = 2131624238;
		public static final int Widget_Compat_NotificationActionContainer = 2131624343;
		public static final int Widget_Compat_NotificationActionText = 2131624344;
	}

	public static final class string
	{
		public static final int status_bar_notification_info_overflow = 2131558532;
	}

	public static final class layout
	{
		public static final int notification_action = 2131361849;
		public static final int notification_action_tombstone = 2131361850;
		public static final int notification_template_custom_big = 2131361851;
		public static final int notification_template_icon_group = 2131361852;
		public static final int notification_template_part_chronometer = 2131361853;
		public static final int notification_template_part_time = 2131361854;
	}

	public static final class integer
	{
		public static final int status_bar_notification_info_maxnum = 2131296260;
	}

	public static final class id
	{
		public static final int action_container = 2131230733;
		public static final int action_divider = 2131230735;
		public static final int action_image = 2131230736;
		public static final int action_text = 2131230742;
		public static final int actions = 2131230743;
		public static final int async = 2131230750;
		public static final int blocking = 2131230756;
		public static final int chronometer = 2131230765;
		public static final int forever = 2131230787;
		public static final int icon = 2131230802;
		public static final int icon_group = 2131230803;
		public static final int info = 2131230808;
		public static final int italic = 2131230810;
		public static final int line1 = 2131230813;
		public static final int line3 = 2131230814;
		public static final int normal = 2131230830;
		public static final int notification_background = 2131230831;
		public static final int notification_main_column = 2131230832;
		public static final int notification_main_column_container = 2131230833;
		public static final int right_icon = 2131230847;
		public static final int right_side = 2131230848;
		public static final int tag_transition_group = 2131230896;
		public static final int text = 2131230900;
		public static final int text2 = 2131230901;
		public static final int time = 2131230906;
		public static final int title = 2131230907;
	}

	public static final class drawable
	{
		public static final int notification_action_background = 2131165353;
		public static final int notification_bg = 2131165354;
		public static final int notification_bg_low = 2131165355;
		public static final int notification_bg_low_normal = 2131165356;
		public static final int notification_bg_low_pressed = 2131165357;
		public static final int notification_bg_normal = 2131165358;
		public static final int notification_bg_normal_pressed = 2131165359;
		public static final int notification_icon_background = 2131165360;
		public static final int notification_template_icon_bg = 2131165361;
		public static final int notification_template_icon_low_bg = 2131165362;
		public static final int notification_tile_bg = 2131165363;
		public static final int notify_panel_notification_icon_bg = 2131165364;
	}

	public static final class dimen
	{
		public static final int compat_button_inset_horizontal_material = 2131099734;
		public static final int compat_button_inset_vertical_material = 2131099735;
		public static final int compat_button_padding_horizontal_material = 2131099736;
		public static final int compat_button_padding_vertical_material = 2131099737;
		public static final int compat_control_corner_material = 2131099738;
		public static final int notification_action_icon_size = 2131099748;
		public static final int notification_action_text_size = 2131099749;
		public static final int notification_big_circle_margin = 2131099750;
		public static final int notification_content_margin_start = 2131099751;
		public static final int notification_large_icon_height = 2131099752;
		public static final int notification_large_icon_width = 2131099753;
		public static final int notification_main_column_padding_top = 2131099754;
		public static final int notification_media_narrow_margin = 2131099755;
		public static final int notification_right_icon_size = 2131099756;
		public static final int notification_right_side_padding_top = 2131099757;
		public static final int notification_small_icon_background_padding = 2131099758;
		public static final int notification_small_icon_size_as_large = 2131099759;
		public static final int notification_subtext_size = 2131099760;
		public static final int notification_top_pad = 2131099761;
		public static final int notification_top_pad_large_text = 2131099762;
	}

	public static final class color
	{
		public static final int notification_action_color_filter = 2131034190;
		public static final int notification_icon_bg_color = 2131034191;
		public static final int ripple_material_light = 2131034202;
		public static final int secondary_text_default_material_light = 2131034204;
	}

	public static final class bool
	{
		public static final int abc_action_bar_embed_tabs = 2130968576;
	}

	public static final class attr
	{
		public static final int font = 2130903153;
		public static final int fontProviderAuthority = 2130903155;
		public static final int fontProviderCerts = 2130903156;
		public static final int fontProviderFetchStrategy = 2130903157;
		public static final int fontProviderFetchTimeout = 2130903158;
		public static final int fontProviderPackage = 2130903159;
		public static final int fontProviderQuery = 2130903160;
		public static final int fontStyle = 2130903161;
		public static final int fontWeight = 2130903162;
	}

	public final static class styleable
	{
		public static final int[] FontFamily =
		{
			attr.fontProviderAuthority, attr.fontProviderCerts, attr.fontProviderFetchStrategy, attr.fontProviderFetchTimeout, attr.fontProviderPackage, attr.fontProviderQuery
		};

		public static final int[] FontFamilyFont =
		{
			0x1010532, 0x1010533, 0x101053f, attr.font, attr.fontStyle, attr.fontWeight
		};

		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
	}
}
