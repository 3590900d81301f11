-- The app's own data: tools, categories, menus, alarms, zekrs and the prayer/fasting lists. The build
-- turns this file into the asset db/ToolBox.db (sqlite3 ToolBox.db < ToolBox.sql); SplashActivity
-- copies it to the databases dir and DataBase opens it. user_version is DataBase's DATABASE_VERSION,
-- so no db/dbUpdate.txt entry runs on first open.
-- Flags are 0/1. tbl_tools.bundle is the exact text the code binds: 'null' for a tool opened without
-- a bundle, else the JSON string the caller builds (no spaces).
CREATE TABLE tbl_tools (
    id INTEGER PRIMARY KEY,
    name TEXT,
    activity_name TEXT NOT NULL,
    bundle TEXT,
    description TEXT,
    image TEXT,
    in_home INTEGER NOT NULL DEFAULT 0,
    enable INTEGER NOT NULL DEFAULT 1,
    opend INTEGER NOT NULL DEFAULT 0,
    is_new INTEGER NOT NULL DEFAULT 0,
    fav INTEGER NOT NULL DEFAULT 0,
    position INTEGER NOT NULL DEFAULT -1,
    tool_position INTEGER NOT NULL DEFAULT 0,
    open_count INTEGER NOT NULL DEFAULT 0,
    parent_id INTEGER NOT NULL DEFAULT 0
);

-- id 1 is the "most opened" list, built from open_count rather than from tbl_tools_category.
CREATE TABLE tbl_category (
    id INTEGER PRIMARY KEY,
    title TEXT
);

CREATE TABLE tbl_tools_category (
    category_id INTEGER NOT NULL,
    tools_id INTEGER NOT NULL
);

-- The id decides the menu's type: 1 introduction, 2 shortcut, 3 setAlarm, 4 updateAlarm,
-- 5 removeFromMafatihFav, 6 addToMafatihFav.
CREATE TABLE tbl_tools_menu (
    id INTEGER PRIMARY KEY,
    name TEXT
);

CREATE TABLE tbl_tools_menu_connection (
    tools_id INTEGER NOT NULL,
    menu_id INTEGER NOT NULL
);

-- activity_id is a tbl_tools id; month is 0-based; server_id 0 = not synced; bigger 1 = Bigger.
CREATE TABLE tbl_alarm (
    id INTEGER PRIMARY KEY,
    activity_id INTEGER,
    name TEXT,
    repeat INTEGER NOT NULL DEFAULT 0,
    hour INTEGER NOT NULL DEFAULT 0,
    minute INTEGER NOT NULL DEFAULT 0,
    year INTEGER NOT NULL DEFAULT 0,
    month INTEGER NOT NULL DEFAULT 0,
    day INTEGER NOT NULL DEFAULT 0,
    limits INTEGER NOT NULL DEFAULT 0,
    server_id INTEGER NOT NULL DEFAULT 0,
    shownUser INTEGER NOT NULL DEFAULT 1,
    systemic INTEGER NOT NULL DEFAULT 0,
    active INTEGER NOT NULL DEFAULT 1,
    bigger INTEGER NOT NULL DEFAULT 0
);

-- name is the upsert key. count_number is the round's target and must not be 0. end_alarm_type:
-- 0 nothing, 1 sound, 2 vibrate, 3 both. An empty image falls back to the ZekrActivity tool's image.
-- ids 13..19 are the zekrs of Saturday..Friday.
CREATE TABLE tbl_zekr_system (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    saying TEXT,
    description TEXT,
    image TEXT,
    open_count INTEGER NOT NULL DEFAULT 0,
    count_number INTEGER NOT NULL DEFAULT 33,
    total_count INTEGER NOT NULL DEFAULT 0,
    limiter INTEGER NOT NULL DEFAULT 0,
    limiter_repet INTEGER NOT NULL DEFAULT 0,
    enable INTEGER NOT NULL DEFAULT 1,
    position INTEGER NOT NULL DEFAULT -1,
    end_alarm_type INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE tbl_zekr_user (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    saying TEXT,
    description TEXT,
    image TEXT,
    open_count INTEGER NOT NULL DEFAULT 0,
    count_number INTEGER NOT NULL DEFAULT 33,
    total_count INTEGER NOT NULL DEFAULT 0,
    limiter INTEGER NOT NULL DEFAULT 0,
    limiter_repet INTEGER NOT NULL DEFAULT 0,
    position INTEGER NOT NULL DEFAULT -1,
    end_alarm_type INTEGER NOT NULL DEFAULT 0,
    synced INTEGER NOT NULL DEFAULT 0,
    server_id INTEGER NOT NULL DEFAULT 0
);

-- tbl_type 0 = zekr_id is a tbl_zekr_system id, 1 = a tbl_zekr_user id.
CREATE TABLE tbl_zekr_log (
    id INTEGER PRIMARY KEY,
    tbl_type INTEGER NOT NULL DEFAULT 0,
    count INTEGER NOT NULL DEFAULT 0,
    date TEXT,
    server_sync INTEGER NOT NULL DEFAULT 0,
    zekr_id INTEGER
);

CREATE TABLE raqat_number_log (
    id INTEGER PRIMARY KEY,
    pray_type INTEGER,
    raqat_count INTEGER,
    finished INTEGER NOT NULL DEFAULT 0,
    synced INTEGER NOT NULL DEFAULT 0,
    server_id INTEGER NOT NULL DEFAULT 0,
    date TEXT
);

-- pray_type 0..5; date in ms; kind_type 0 vajeb, 1 mostahab; server_id 0 = not synced.
CREATE TABLE tbl_pray (
    id INTEGER PRIMARY KEY,
    pray_type INTEGER NOT NULL DEFAULT 0,
    date INTEGER,
    done INTEGER NOT NULL DEFAULT 0,
    alarm_id INTEGER NOT NULL DEFAULT 0,
    kind_type INTEGER NOT NULL DEFAULT 0,
    server_id INTEGER NOT NULL DEFAULT 0
);

-- fasting_type 0 vajeb, 1 mostahab; atonement 1 = paid.
CREATE TABLE tbl_fasting (
    id INTEGER PRIMARY KEY,
    fasting_type INTEGER NOT NULL DEFAULT 0,
    date INTEGER,
    done INTEGER NOT NULL DEFAULT 0,
    atonement INTEGER NOT NULL DEFAULT 0,
    kind_type INTEGER NOT NULL DEFAULT 0,
    server_id INTEGER NOT NULL DEFAULT 0
);

-- Tools. Class names are under ir.lanveto.amin_tools.tools. In-home tools carry their home order in
-- position.
INSERT INTO tbl_tools (id, name, activity_name, bundle, description, image, in_home, position) VALUES
    (1, 'قرآن کریم', 'ir.lanveto.amin_tools.tools.quran.activity.QuranActivity', 'null', 'متن سوره‌ها با ترجمه فارسی، نشانه‌گذاری آخرین آیه خوانده‌شده و پخش صوت قاری.', 'quran_besm_day', 1, 0),
    (2, 'مفاتیح', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihActivity', 'null', 'دعاها، اعمال و زیارت‌ها در چند دسته، با ترجمه فارسی و فهرست برگزیده‌ها.', 'mafatih_nine', 1, 1),
    (3, 'ذکر شمار', 'ir.lanveto.amin_tools.tools.zekr.activity.ZekrActivity', 'null', 'ذکرها را با شمار هدف بگویید و بشمارید، ذکر دلخواه بسازید و برای ذکر روزهای هفته یادآور بگذارید.', 'ic_zekr_setting', 1, 2),
    (4, 'اوقات شرعی', 'ir.lanveto.amin_tools.tools.azan.PrayTimesActivity', 'null', 'زمان اذان و نمازهای روزانه برای شهری که انتخاب کرده‌اید.', 'img_pray_time1', 1, 3),
    (5, 'قبله‌نما', 'ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.CompassActivity', 'null', 'جهت قبله را از روی موقعیت شما و قطب‌نمای گوشی نشان می‌دهد.', 'ic_location', 1, 4),
    (6, 'شمارنده رکعت', 'ir.lanveto.amin_tools.tools.raqat_number.RaqatNumberActivity', 'null', 'گوشی را جلوی مهر بگذارید تا سجده‌ها شمرده شود و شماره رکعت نماز را ببینید.', 'ic_raqat_number_volume_on', 0, -1),
    (7, 'تقویم', 'ir.lanveto.amin_tools.tools.calendar.CalendarActivity', 'null', 'تقویم شمسی، قمری و میلادی با مناسبت‌های هر روز.', 'ic_notif', 1, 5),
    (8, 'آب و هوا', 'ir.lanveto.amin_tools.tools.weather.WeatherActivity', 'null', 'وضعیت هوای شهر شما برای امروز و روزهای پیش رو.', 'circle_weather_icon_back_active', 0, -1),
    (9, 'شکیات نماز', 'ir.lanveto.amin_tools.tools.shakeyat.ShakeyatActivity', 'null', 'نوع شک و نماز را انتخاب کنید تا حکم آن را ببینید.', 'ic_raqat_number_question_rtl', 0, -1),
    (10, 'اتصال در نماز جماعت', 'ir.lanveto.amin_tools.tools.shakeyat.EtesalActivity', 'null', 'جایگاه، فاصله و مانع را انتخاب کنید تا ببینید اتصال شما به صف جماعت برقرار است یا نه.', 'ic_question_rtl', 0, -1),
    (11, 'مسجدیاب', 'ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity', '{"searchPlace":"mosque"}', 'مسجدهای نزدیک به موقعیت شما.', 'ic_home', 0, -1),
    (12, 'امامزاده‌یاب', 'ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity', '{"searchPlace":"emamzadeh"}', 'امامزاده‌ها و زیارتگاه‌های نزدیک به موقعیت شما.', 'ic_main_favorite', 0, -1),
    (13, 'رستوران حلال', 'ir.lanveto.amin_tools.tools.muslim_mate.ui.activity.MosquesActivity', '{"searchPlace":"restaurant"}', 'رستوران‌های نزدیک به موقعیت شما.', 'ic_money_paid', 0, -1),
    (14, 'نماز و روزه قضا', 'ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity', '{"viewKind":"vajeb"}', 'نمازها و روزه‌های قضای واجب را ثبت کنید، انجام آن‌ها را علامت بزنید و یادآور بگذارید.', 'circle_pray_fast_done', 1, 6),
    (15, 'نماز و روزه مستحب', 'ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity', '{"viewKind":"mostahab"}', 'نمازها و روزه‌های مستحبی را ثبت و پیگیری کنید.', 'circle_pray_fast_delay', 0, -1),
    (16, 'نماز قضا', 'ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity', '{"type":"pray","kind":"vajeb"}', 'فهرست نمازهای قضای واجب.', 'pray_fast_delay', 0, -1),
    (17, 'نماز مستحب', 'ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity', '{"type":"pray","kind":"mostahab"}', 'فهرست نمازهای مستحبی.', 'pray_fast_delay', 0, -1),
    (18, 'روزه قضا', 'ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity', '{"type":"fast","kind":"vajeb"}', 'فهرست روزه‌های قضای واجب و کفاره‌ها.', 'pray_fast_delay', 0, -1),
    (19, 'روزه مستحب', 'ir.lanveto.amin_tools.tools.pray_fast.activity.PrayFastActivity', '{"type":"fast","kind":"mostahab"}', 'فهرست روزه‌های مستحبی.', 'pray_fast_delay', 0, -1),
    (20, 'جستجوی دینی', 'ir.lanveto.amin_tools.tools.amin_search.AminSearchActivity', 'null', 'پرسش دینی خود را در مرورگر جستجو کنید.', 'ic_main_search', 0, -1);

-- Quran suras: children of tool 1, bundle {"value":"<sura number>"} (Qoran.Sureh and M_items._id).
INSERT INTO tbl_tools (id, name, activity_name, bundle, description, image, fav, tool_position, parent_id) VALUES
    (21, 'سوره حمد', 'ir.lanveto.amin_tools.tools.quran.activity.QuranContent', '{"value":"1"}', 'سوره اول قرآن، هفت آیه.', 'quran_besm_day', 1, 0, 1),
    (22, 'سوره کوثر', 'ir.lanveto.amin_tools.tools.quran.activity.QuranContent', '{"value":"108"}', 'سوره صد و هشتم، سه آیه.', 'quran_besm_day', 0, 0, 1),
    (23, 'سوره توحید', 'ir.lanveto.amin_tools.tools.quran.activity.QuranContent', '{"value":"112"}', 'سوره صد و دوازدهم، چهار آیه.', 'quran_besm_day', 1, 1, 1),
    (24, 'سوره فلق', 'ir.lanveto.amin_tools.tools.quran.activity.QuranContent', '{"value":"113"}', 'سوره صد و سیزدهم، پنج آیه.', 'quran_besm_day', 0, 0, 1),
    (25, 'سوره ناس', 'ir.lanveto.amin_tools.tools.quran.activity.QuranContent', '{"value":"114"}', 'سوره صد و چهاردهم، شش آیه.', 'quran_besm_day', 0, 0, 1);

-- Mafatih items: children of tool 2, bundle {"cat":N,"id":<M_items._id>} with N 2 prayers, 3 actions,
-- 4 pilgrimage, 5 attachment, 6 rest. Their menu is built in code, so they have no menu rows.
INSERT INTO tbl_tools (id, name, activity_name, bundle, description, image, fav, tool_position, parent_id) VALUES
    (26, 'دعای صبحگاه', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent', '{"cat":2,"id":201}', 'دعایی کوتاه برای آغاز روز.', 'mafatih_content_tarh_day', 1, 0, 2),
    (27, 'دعای پیش از خواب', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent', '{"cat":2,"id":202}', 'دعایی کوتاه برای پایان روز.', 'mafatih_content_tarh_day', 0, 0, 2),
    (28, 'اعمال روز جمعه', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent', '{"cat":3,"id":203}', 'چند کار نیک برای روز جمعه.', 'mafatih_content_tarh_day', 1, 1, 2),
    (29, 'زیارت کوتاه', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent', '{"cat":4,"id":204}', 'متنی کوتاه برای زیارت از دور.', 'mafatih_content_tarh_day', 0, 0, 2),
    (30, 'تعقیب نماز', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent', '{"cat":5,"id":205}', 'ذکرهای کوتاه پس از نماز.', 'mafatih_content_tarh_day', 0, 0, 2),
    (31, 'دعای سفر', 'ir.lanveto.amin_tools.tools.mafatih.activity.MafatihContent', '{"cat":6,"id":206}', 'دعایی کوتاه هنگام سفر.', 'mafatih_content_tarh_day', 0, 0, 2);

INSERT INTO tbl_category (id, title) VALUES
    (1, 'پرکاربردترین'),
    (2, 'قرآن و دعا'),
    (3, 'ذکر و عبادت'),
    (4, 'اوقات و مکان');

INSERT INTO tbl_tools_category (category_id, tools_id) VALUES
    (2, 1), (2, 2), (2, 20),
    (3, 3), (3, 6), (3, 9), (3, 10), (3, 14), (3, 15),
    (4, 4), (4, 5), (4, 7), (4, 8), (4, 11), (4, 12), (4, 13);

INSERT INTO tbl_tools_menu (id, name) VALUES
    (1, 'معرفی'),
    (2, 'میانبر'),
    (3, 'افزودن یادآور'),
    (4, 'ویرایش یادآورها'),
    (5, 'حذف از برگزیده‌ها'),
    (6, 'افزودن به برگزیده‌ها');

-- Tools 1..25: introduction, shortcut, set and update reminder (the my-tools entry is added in
-- code, update only while the tool has alarms). Suras add the favourite entry that fits their fav.
INSERT INTO tbl_tools_menu_connection (tools_id, menu_id) VALUES
    (1, 1), (1, 2), (1, 3), (1, 4),
    (2, 1), (2, 2), (2, 3), (2, 4),
    (3, 1), (3, 2), (3, 3), (3, 4),
    (4, 1), (4, 2), (4, 3), (4, 4),
    (5, 1), (5, 2), (5, 3), (5, 4),
    (6, 1), (6, 2), (6, 3), (6, 4),
    (7, 1), (7, 2), (7, 3), (7, 4),
    (8, 1), (8, 2), (8, 3), (8, 4),
    (9, 1), (9, 2), (9, 3), (9, 4),
    (10, 1), (10, 2), (10, 3), (10, 4),
    (11, 1), (11, 2), (11, 3), (11, 4),
    (12, 1), (12, 2), (12, 3), (12, 4),
    (13, 1), (13, 2), (13, 3), (13, 4),
    (14, 1), (14, 2), (14, 3), (14, 4),
    (15, 1), (15, 2), (15, 3), (15, 4),
    (16, 1), (16, 2), (16, 3), (16, 4),
    (17, 1), (17, 2), (17, 3), (17, 4),
    (18, 1), (18, 2), (18, 3), (18, 4),
    (19, 1), (19, 2), (19, 3), (19, 4),
    (20, 1), (20, 2), (20, 3), (20, 4),
    (21, 1), (21, 2), (21, 3), (21, 4), (21, 5),
    (22, 1), (22, 2), (22, 3), (22, 4), (22, 6),
    (23, 1), (23, 2), (23, 3), (23, 4), (23, 5),
    (24, 1), (24, 2), (24, 3), (24, 4), (24, 6),
    (25, 1), (25, 2), (25, 3), (25, 4), (25, 6);

INSERT INTO tbl_zekr_system (id, name, saying, description, image, count_number, position) VALUES
    (1, 'تسبیح', 'سُبْحانَ اللّه', 'ستایش خداوند به پاکی.', '', 33, 0),
    (2, 'تحمید', 'اَلْحَمْدُ لِلّه', 'سپاس خداوند.', '', 33, 1),
    (3, 'تکبیر', 'اَللّهُ اَکْبَر', 'بزرگ داشتن خداوند.', '', 34, 2),
    (4, 'صلوات', 'اَللّهُمَّ صَلِّ عَلی مُحَمَّدٍ وَ آلِ مُحَمَّد', 'درود بر پیامبر و خاندان او.', '', 100, 3),
    (13, 'ذکر روز شنبه', 'یا رَبَّ الْعالَمین', 'ذکر روز شنبه، صد بار.', '', 100, 4),
    (14, 'ذکر روز یکشنبه', 'یا ذَا الْجَلالِ وَ الْاِکْرام', 'ذکر روز یکشنبه، صد بار.', '', 100, 5),
    (15, 'ذکر روز دوشنبه', 'یا قاضِیَ الْحاجات', 'ذکر روز دوشنبه، صد بار.', '', 100, 6),
    (16, 'ذکر روز سه‌شنبه', 'یا اَرْحَمَ الرّاحِمین', 'ذکر روز سه‌شنبه، صد بار.', '', 100, 7),
    (17, 'ذکر روز چهارشنبه', 'یا حَیُّ یا قَیّوم', 'ذکر روز چهارشنبه، صد بار.', '', 100, 8),
    (18, 'ذکر روز پنجشنبه', 'لا اِلهَ اِلَّا اللّهُ الْمَلِکُ الْحَقُّ الْمُبین', 'ذکر روز پنجشنبه، صد بار.', '', 100, 9),
    (19, 'ذکر روز جمعه', 'اَللّهُمَّ صَلِّ عَلی مُحَمَّدٍ وَ آلِ مُحَمَّدٍ وَ عَجِّلْ فَرَجَهُم', 'ذکر روز جمعه، صد بار.', '', 100, 10);

PRAGMA user_version = 13;
