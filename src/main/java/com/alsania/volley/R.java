package com.alsania.volley;

public final class R {

    public static final class color {
        public static final int BlackColor = 0x7f030001;
    	
        public static final int GrayColor = 0x7f030002;
    	
        public static final int WhiteColor = 0x7f030000;

    	public static final int LightBlack = 0x7f030004;
            
    	public static final int ClearColor = 0x7f030003;
    	
    	
        public static final int DefaultColor = 0x7f030005;
        
        public static final int translucence = 0x7f030006;

        public static final int transparent = 0x7f030007;

 		public static final int text_num_gray = 0x7f030008;

        public static final int dialog_title_blue = 0x7f030009;

        public static final int ccapl_appwidget_text = 0x7f03000a;
        public static final int ccapl_transparent = 0x7f03000b;
        public static final int ccapl_dragndrop_background = 0x7f03000c;
        public static final int ccapl_expanding_child_background = 0x7f03000d;
        public static final int ccapl_blue = 0x7f03000e;
        public static final int ccapl_white = 0x7f03000f;
        public static final int ccapl_black = 0x7f030010;
        public static final int ccapl_red = 0x7f030011;
        public static final int ccapl_gray = 0x7f030012;
        public static final int ccapl_green = 0x7f030013;
        public static final int ccapl_new_message_text = 0x7f030014;
        public static final int ccapl_alertdialog_message_text = 0x7f030015;
        public static final int ccapl_night_alertdlg_text_color = 0x7f030016;
        public static final int ccapl_shallowwhite = 0x7f030017;
        public static final int ccapl_list_item_bg1 = 0x7f030018;
        public static final int ccapl_list_item_bg2 = 0x7f030019;
        public static final int ccapl_blueofapp = 0x7f03001a;
        public static final int color_gold = 0x7f03001b;
        public static final int color_title_selected = 0x7f03001c;
        public static final int color_title_unselected = 0x7f03001d;

        public static final int default_color2 = 0x7f03001e;
        public static final int color_tag_purple_bg = 0x7f03001f;

    }


    public static final class string {
        public static final int app_name = 0x7f040000;
    }

    public static final class style {
        public static final int   AppBaseTheme      = 0x7f050000;
        public static final int   AppTheme     = 0x7f050001;
   }


    public static final class drawable {
        public static final int  defalt_big_image        = 0x7f020000;
        public static final int  ic_launcher       = 0x7f020001;
   }
    
    
    
    public static final class attr {
    	
    }
}
