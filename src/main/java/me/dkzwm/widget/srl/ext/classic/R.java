package me.dkzwm.widget.srl.ext.classic;

public final class R {
  public static final class attr {
    private attr() {}

    public static final int sr_style = 0x7f0303ec;
  }

  public static final class drawable {
    private drawable() {}

    public static final int sr_classic_arrow_icon = 0x7f0703d8;
  }

  public static final class id {
    private id() {}

    public static final int sr_classic_arrow = 0x7f08063c;
    public static final int sr_classic_last_update = 0x7f08063d;
    public static final int sr_classic_progress = 0x7f08063e;
    public static final int sr_classic_text_container = 0x7f08063f;
    public static final int sr_classic_title = 0x7f080640;
  }

  public static final class string {
    private string() {}

    public static final int sr_hours_ago = 0x7f100298;
    public static final int sr_last_update = 0x7f100299;
    public static final int sr_load_complete = 0x7f10029a;
    public static final int sr_load_failed = 0x7f10029b;
    public static final int sr_loading = 0x7f10029c;
    public static final int sr_minutes_ago = 0x7f10029d;
    public static final int sr_no_more_data = 0x7f10029e;
    public static final int sr_pull_down = 0x7f10029f;
    public static final int sr_pull_down_to_refresh = 0x7f1002a0;
    public static final int sr_pull_up = 0x7f1002a1;
    public static final int sr_pull_up_to_load = 0x7f1002a2;
    public static final int sr_refresh_complete = 0x7f1002a3;
    public static final int sr_refresh_failed = 0x7f1002a4;
    public static final int sr_refreshing = 0x7f1002a5;
    public static final int sr_release_to_load = 0x7f1002a6;
    public static final int sr_release_to_refresh = 0x7f1002a7;
    public static final int sr_seconds_ago = 0x7f1002a8;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] AbsClassicRefreshView = { 0x7f0303ec };
    public static final int AbsClassicRefreshView_sr_style = 0;
  }
}
