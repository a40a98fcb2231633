/*
 * Holds the schema of a local SQLite database as static strings. For each table there is a name
 * constant and a CREATE TABLE IF NOT EXISTS statement, built by joining that name to a column
 * list. After the tables comes one constant per column name, for other code to refer to columns
 * by. The statements spell each column out as a literal instead of using the column constants, so
 * the two sets must be kept in step by hand; a mismatch only shows when SQL that uses the name
 * runs. Nothing here opens a database or executes anything: callers run the statements and use the
 * names.
 */
package com.quavevex.DataManage;

/**
 * Every member is static, so the class is used without an instance. The table-name and column-name
 * fields are final. The SQL_CREATE_* fields are plain static fields whose text is fixed when the
 * class initializes. Because each statement says IF NOT EXISTS, running it against a database that
 * already has the table does nothing. That also means a column added to one of these strings never
 * reaches an existing table.
 */
public class MyDataBaseConstants {

    /** 表名 **/
    public static final String TABLE_WEATHER = "WeatherTable"; // 天气表
    /**
     * The weather table has no primary key or unique constraint. Inserting the same weather_city
     * twice therefore stores two rows, and a query by city returns both. weather_json keeps a
     * whole payload as one TEXT value, so its contents cannot be filtered in SQL without parsing.
     */
    public static String SQL_CREATE_WEATHER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WEATHER
            + " (weather_city VARCHAR(60),weather_index INTEGER,weather_json TEXT)";

    /**
     * The name is spliced into SQL_CREATE_BUBBLE_TABLE below, so a change here renames the table
     * that statement creates.
     */
    public static final String TABLE_BUBBLE = "BubbleTable"; // 气泡消息表
    /**
     * Bubble_table_id is INTEGER PRIMARY KEY AUTOINCREMENT, so in SQLite an insert that leaves it
     * out gets the next id, and ids of deleted rows are not handed out again. The TIMESTAMP
     * columns get NUMERIC affinity in SQLite. VARCHAR(60) gets TEXT affinity, and the 60 is not
     * enforced, so longer strings are stored whole. A SELECT * returns columns in this order:
     * Bubble_status is last, at index 21 of 22.
     */
    public static String SQL_CREATE_BUBBLE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BUBBLE
            + " (Bubble_table_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "Bubble_comefrom INTEGER,"
            + "Bubble_msgstatus INTEGER,"
            + "Bubble_downstatus INTEGER,"
            + "Bubble_progress INTEGER,"
            + "Bubble_msgtype INTEGER,"
            + "Bubble_letter_time TIMESTAMP,"
            + "Bubble_pick_time TIMESTAMP,"
            + "Bubble_letter_id VARCHAR(60),"
            + "Bubble_letter_text TEXT,"
            + "Bubble_letter_image VARCHAR(60),"
            + "Bubble_letter_sound VARCHAR(60),"
            + "Bubble_letter_life VARCHAR(60),"
            + "Bubble_by_user_id VARCHAR(60),"
            + "Bubble_to_user_id VARCHAR(60),"
            + "Bubble_nickname VARCHAR(60),"
            + "Bubble_avatar VARCHAR(60),"
            + "Bubble_hint VARCHAR(60),"
            + "Bubble_date VARCHAR(60),"
            + "Bubble_local_id VARCHAR(60),"
            + "Bubble_distance VARCHAR(60),"
            + "Bubble_status VARCHAR(60))";

    /**
     * Referenced through TABLE_CHATROOM, both in the statement below and wherever queries name
     * this table.
     */
    public static final String TABLE_CHATROOM = "ChatroomTable"; // 聊天记录表
    /**
     * Chat records use the same auto-incrementing id as the bubble table. Every later column has a
     * constant further down in exactly this order, so in a SELECT * cursor Chatroom_local_id is at
     * index 34 of 35. Names such as Chatroom_downloadstauts are spelled identically in the
     * statement and in their constants, so code should go through the constants and not retype
     * names. Chatroom_im_time is the only TIMESTAMP column. Image sizes, coordinates and sound
     * length are VARCHAR and so compare as text.
     */
    public static String SQL_CREATE_CHATROOM_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CHATROOM
            + " (Chatroom_table_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "Chatroom_comefrom INTEGER,"
            + "Chatroom_downloadstauts INTEGER,"
            + "Chatroom_uploadstauts INTEGER,"
            + "Chatroom_im_ico INTEGER,"
            + "Chatroom_time_see INTEGER,"
            + "Chatroom_msgstatus INTEGER,"
            + "Chatroom_uuid VARCHAR(60),"
            + "Chatroom_message_from VARCHAR(60),"
            + "Chatroom_message_target VARCHAR(60),"
            + "Chatroom_im_interest_id VARCHAR(60),"
            + "Chatroom_im_room_id VARCHAR(60),"
            + "Chatroom_to_user_id VARCHAR(60),"
            + "Chatroom_user_avatar VARCHAR(60),"
            + "Chatroom_user_id VARCHAR(60),"
            + "Chatroom_user_nickname VARCHAR(60),"
            + "Chatroom_im_msg TEXT,"
            + "Chatroom_address VARCHAR(60),"
            + "Chatroom_lng VARCHAR(60),"
            + "Chatroom_lat VARCHAR(60),"
            + "Chatroom_im_image VARCHAR(60),"
            + "Chatroom_im_image_b VARCHAR(60),"
            + "Chatroom_im_image_h VARCHAR(60),"
            + "Chatroom_im_image_w VARCHAR(60),"
            + "Chatroom_tietu_image VARCHAR(60),"
            + "Chatroom_tietu_image_h VARCHAR(60),"
            + "Chatroom_tietu_image_w VARCHAR(60),"
            + "Chatroom_im_sound VARCHAR(60),"
            + "Chatroom_im_sound_time VARCHAR(60),"
            + "Chatroom_im_time TIMESTAMP,"
            + "Chatroom_paopaoxin VARCHAR(60),"
            + "Chatroom_remote_id VARCHAR(60),"
            + "Chatroom_remote_nickname VARCHAR(60),"
            + "Chatroom_remote_avatar VARCHAR(60),"
            + "Chatroom_local_id VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_DESTROYTIME_TABLE.
     */
    public static final String TABLE_DESTROYTIME = "DestroyTimeTable"; // 阅后即焚表
    /**
     * Three text columns and no key, so a given user and remote pair can appear in several rows
     * unless callers remove old rows first. DestroyTime_time is VARCHAR, so comparisons on it are
     * textual: "90" sorts after "100".
     */
    public static String SQL_CREATE_DESTROYTIME_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DESTROYTIME
            + " (DestroyTime_user_id VARCHAR(60),"
            + "DestroyTime_time VARCHAR(60),"
            + "DestroyTime_remote_id VARCHAR(60))";

    /**
     * Unlike most table names this one starts in lower case. SQLite matches table names without
     * regard to ASCII case, so "ChatroombgTable" in SQL would refer to the same table.
     */
    public static final String TABLE_CHATROOMBG = "chatroombgTable"; // 聊天背景表
    /**
     * One background URL per user and remote pair is what the column set suggests, but no
     * constraint enforces it, and a second insert for the same pair adds a second row.
     */
    public static String SQL_CREATE_CHATROOMBG_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CHATROOMBG
            + " (chatroombg_remote_id VARCHAR(60),"
            + "chatroombg_user_id VARCHAR(60),"
            + "chatroombg_url VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_LOCK_TABLE.
     */
    public static final String TABLE_LOCK = "LockTable"; // 密码锁表
    /**
     * An auto-incrementing id, two INTEGER flag columns (Lock_islock, Lock_opflag), and the
     * password and local id as text. Because the flags are INTEGER, a stored 1 compares equal to
     * the number 1 in a WHERE clause.
     */
    public static String SQL_CREATE_LOCK_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LOCK
            + " (Lock_table_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "Lock_islock INTEGER,"
            + "Lock_opflag INTEGER,"
            + "Lock_pwd VARCHAR(60),"
            + "Lock_local_id VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_PROFILE_TABLE.
     */
    public static final String TABLE_PROFILE = "ProfileTable"; // 用户信息表
    /**
     * Apart from the auto-incrementing id, every profile column is VARCHAR(60), including age and
     * time. So ORDER BY Profile_user_age sorts as text: "10" comes before "9". Numeric order needs
     * CAST(Profile_user_age AS INTEGER). The 24 columns match the 24 PROFILE_* constants one for
     * one.
     */
    public static String SQL_CREATE_PROFILE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PROFILE
            + " (Profile_table_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "Profile_weibo_nickname VARCHAR(60),"
            + "Profile_weibo_id VARCHAR(60),"
            + "Profile_user_gender VARCHAR(60),"
            + "Profile_user_time VARCHAR(60),"
            + "Profile_user_area VARCHAR(60),"
            + "Profile_user_profession VARCHAR(60),"
            + "Profile_user_location VARCHAR(60),"
            + "Profile_open_huhu VARCHAR(60),"
            + "Profile_user_nickname VARCHAR(60),"
            + "Profile_user_constellation VARCHAR(60),"
            + "Profile_user_interest VARCHAR(60),"
            + "Profile_user_signature VARCHAR(60),"
            + "Profile_user_age VARCHAR(60),"
            + "Profile_user_company VARCHAR(60),"
            + "Profile_user_cover VARCHAR(60),"
            + "Profile_user_mobile VARCHAR(60),"
            + "Profile_qq_nickname VARCHAR(60),"
            + "Profile_user_food VARCHAR(60),"
            + "Profile_user_id VARCHAR(60),"
            + "Profile_user_avatar VARCHAR(60),"
            + "Profile_user_avatar_big VARCHAR(60),"
            + "Profile_deny_status VARCHAR(60),"
            + "Profile_friend_status VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_ALBUM_TABLE.
     */
    public static final String TABLE_ALBUM = "AlbumTable"; // 用户相册
    /**
     * There is no row id column here; Album_picture_id is an ordinary text column with no
     * uniqueness. Album_picture_order, height and width are VARCHAR, so ordering by
     * Album_picture_order puts "10" before "2" unless the query casts it to INTEGER.
     */
    public static String SQL_CREATE_ALBUM_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ALBUM
            + " (Album_picture_url VARCHAR(60),"
            + "Album_picture_url_big VARCHAR(60),"
            + "Album_picture_height VARCHAR(60),"
            + "Album_picture_time VARCHAR(60),"
            + "Album_picture_width VARCHAR(60),"
            + "Album_picture_id VARCHAR(60),"
            + "Album_user_id VARCHAR(60),"
            + "Album_picture_order VARCHAR(60),"
            + "Album_picture_status VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_FRIENDSCOUNT_TABLE.
     */
    public static final String TABLE_FRIENDSCOUNT = "FriendsCountTable"; // 好友链表统计数据
    /**
     * A user id paired with one JSON text value. SQL can select by FriendsCount_user_id only; the
     * counts inside the JSON are opaque to queries. No key prevents several rows per user.
     */
    public static String SQL_CREATE_FRIENDSCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FRIENDSCOUNT + " (FriendsCount_user_id VARCHAR(60),"
            + "FriendsCount_json TEXT)";

    /**
     * Used as the table name in SQL_CREATE_FRIENDS_TABLE.
     */
    public static final String TABLE_FRIENDS = "FriendsTable"; // 好友链表数据
    /**
     * Same user-id-plus-JSON layout as the count table, with an INTEGER Friends_mode added. One
     * user can therefore hold a separate JSON row per mode, selected by both columns.
     */
    public static String SQL_CREATE_FRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FRIENDS + " (Friends_user_id VARCHAR(60),"
            + "Friends_mode INTEGER," + "Friends_json TEXT)";

    /**
     * Used as the table name in SQL_CREATE_CONTACTSFRIENDS_TABLE.
     */
    public static final String TABLE_CONTACTSFRIENDS = "ContactsFriendsTable"; // 通讯录头像的好友数据
    /**
     * A user id and one JSON text value, with nothing enforcing one row per user.
     */
    public static String SQL_CREATE_CONTACTSFRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CONTACTSFRIENDS
            + " (ContactsFriends_user_id VARCHAR(60),"
            + "ContactsFriends_json TEXT)";

    /**
     * Used as the table name in SQL_CREATE_WEIBOFRIENDS_TABLE.
     */
    public static final String TABLE_WEIBOFRIENDS = "WeiboFriendsTable"; // 微博好友
    /**
     * Same two-column user-id-plus-JSON layout as the contacts table above.
     */
    public static String SQL_CREATE_WEIBOFRIENDS_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_WEIBOFRIENDS
            + " (WeiboFriends_user_id VARCHAR(60),"
            + "WeiboFriends_json TEXT)";

    /**
     * Used as the table name in SQL_CREATE_REMARKNAME_TABLE.
     */
    public static final String TABLE_REMARKNAME = "RemarkNameTable";// 我给好友备注的名字
    /**
     * Each row ties the local user (remarkname_locate_user_id) and another user
     * (remarkname_user_id) to an alias. No constraint makes that pair unique, so updating an alias
     * by inserting again leaves the old row in place.
     */
    public static String SQL_CREATE_REMARKNAME_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_REMARKNAME
            + " (remarkname_locate_user_id VARCHAR(60),"
            + "remarkname_user_id VARCHAR(60),"
            + "remarkname_user_aliases VARCHAR(60))";

    /**
     * Lower-case first letter, matched case-insensitively by SQLite like chatroombgTable.
     */
    public static final String TABLE_PRODUCT = "productTable";// 商品表
    /**
     * product_tietu_order is the only INTEGER column here and has DEFAULT (10000): an insert that
     * omits it stores 10000, and ordering by it is numeric (9 before 10000). product_order, by
     * contrast, is VARCHAR and orders as text. The comma ending the product_zip fragment keeps it
     * separate from the next column.
     */
    public static String SQL_CREATE_PRODUCT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PRODUCT
            + " (product_locate_user_id VARCHAR(60),"
            + "product_id VARCHAR(60),"
            + "product_category_id VARCHAR(60),"
            + "product_title VARCHAR(60),"
            + "product_thumbnail VARCHAR(60),"
            + "product_preview VARCHAR(60),"
            + "product_ico VARCHAR(60),"
            + "product_profile VARCHAR(60),"
            + "product_owner VARCHAR(60),"
            + "product_status VARCHAR(60),"
            + "product_price VARCHAR(60),"
            + "product_unit VARCHAR(60),"
            + "product_downloads VARCHAR(60),"
            + "product_order VARCHAR(60)," + "product_code VARCHAR(60),"
            + "product_time VARCHAR(60),"
            + "product_is_new VARCHAR(60),"
            + "product_zip VARCHAR(60),"+
            "product_tietu_order INTEGER DEFAULT (10000))";

    /**
     * Used as the table name in SQL_CREATE_GROUP_TABLE.
     */
    public static final String TABLE_GROUP = "GroupTable";// 群聊链表
    /**
     * Rows are scoped by group_user_id, so the same group_room_id can appear once per local user.
     * Visitor count and time are VARCHAR and compare as text.
     */
    public static String SQL_CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_GROUP
            + " (group_user_id VARCHAR(60),"
            + "group_room_id VARCHAR(60),"
            + "group_room_time VARCHAR(60),"
            + "group_room_avatar VARCHAR(60),"
            + "group_room_count_visitor VARCHAR(60),"
            + "group_room_keyname VARCHAR(60),"
            + "group_room_master_id VARCHAR(60),"
            + "group_room_master_name VARCHAR(60),"
            + "group_room_master_avatar VARCHAR(60),"
            + "group_room_name VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_GROUPMEMBER_TABLE.
     */
    public static final String TABLE_GROUP_MEMBER = "GroupMemberTable";// 群聊成员链表
    /**
     * Members are identified by the local user, the room and the member's user id together, but no
     * constraint ties them. Flag-like columns such as groupmember_is_admin are VARCHAR, so a
     * stored "1" does not equal the integer 1 in a comparison unless cast.
     */
    public static String SQL_CREATE_GROUPMEMBER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_GROUP_MEMBER
            + " (groupmember_locate_user_id VARCHAR(60),"
            + "groupmember_room_id VARCHAR(60),"
            + "groupmember_user_gender VARCHAR(60),"
            + "groupmember_notice_status VARCHAR(60),"
            + "groupmember_remind_status VARCHAR(60),"
            + "groupmember_is_admin VARCHAR(60),"
            + "groupmember_weibo_nickname VARCHAR(60),"
            + "groupmember_user_nickname VARCHAR(60),"
            + "groupmember_user_id VARCHAR(60),"
            + "groupmember_user_constellation VARCHAR(60),"
            + "groupmember_user_signature VARCHAR(60),"
            + "groupmember_user_avatar VARCHAR(60),"
            + "groupmember_qq_nickname VARCHAR(60),"
            + "groupmember_user_age VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_INTEREST_TABLE.
     */
    public static final String TABLE_INTEREST = "InterestTable";// 我加入和创建的兴趣部落表
    /**
     * The third column is named plain "keyname", without the interest_ prefix; INTEREST_KEYNAME
     * holds that exact text. The city column is interest_interest_city, held by INTEREST_CITY.
     * interest_visitor_max and interest_count_visitor are text, so comparing them in SQL needs
     * casts.
     */
    public static String SQL_CREATE_INTEREST_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_INTEREST
            + " (interest_local_user_id VARCHAR(60),"
            + "interest_name VARCHAR(60),"
            + "keyname VARCHAR(60),"
            + "interest_interest_city VARCHAR(60),"
            + "interest_status VARCHAR(60),"
            + "interest_count_visitor VARCHAR(60),"
            + "interest_profile VARCHAR(60),"
            + "interest_cover VARCHAR(60),"
            + "interest_time VARCHAR(60),"
            + "interest_avatar VARCHAR(60),"
            + "interest_avatar_big VARCHAR(60),"
            + "interest_interest_id VARCHAR(60),"
            + "interest_tag VARCHAR(60),"
            + "interest_visitor_max VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_INTERESTALBUM_TABLE.
     */
    public static final String TABLE_INTERESTALBUM = "InterestAlbumTable";// 兴趣部落相册
    /**
     * The last column is named Album_picture_status, the same text as a column of the album table.
     * Among the constants, only ALBUM_PICTURE_STATUS spells it, and the INTERESTALBUM_* constants
     * cover the other seven columns.
     */
    public static String SQL_CREATE_INTERESTALBUM_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_INTERESTALBUM
            + " (interestalbum_picture_id VARCHAR(60),"
            + "interestalbum_interest_id VARCHAR(60),"
            + "interestalbum_picture_order VARCHAR(60),"
            + "interestalbum_picture_url VARCHAR(60),"
            + "interestalbum_picture_url_big VARCHAR(60),"
            + "interestalbum_picture_status VARCHAR(60),"
            + "interestalbum_picture_time VARCHAR(60)," + "Album_picture_status VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_INTERESTMEMBER_TABLE.
     */
    public static final String TABLE_INTEREST_MEMBER = "InterestMemberTable";// 兴趣部落成员链表
    /**
     * Mirrors the group member table, with interestmember_interest_id in place of the room id, and
     * with user_id listed before user_nickname.
     */
    public static String SQL_CREATE_INTERESTMEMBER_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_INTEREST_MEMBER
            + " (interestmember_locate_user_id VARCHAR(60),"
            + "interestmember_interest_id VARCHAR(60),"
            + "interestmember_user_gender VARCHAR(60),"
            + "interestmember_notice_status VARCHAR(60),"
            + "interestmember_remind_status VARCHAR(60),"
            + "interestmember_is_admin VARCHAR(60),"
            + "interestmember_weibo_nickname VARCHAR(60),"
            + "interestmember_user_id VARCHAR(60),"
            + "interestmember_user_nickname VARCHAR(60),"
            + "interestmember_user_constellation VARCHAR(60),"
            + "interestmember_user_signature VARCHAR(60),"
            + "interestmember_user_avatar VARCHAR(60),"
            + "interestmember_qq_nickname VARCHAR(60),"
            + "interestmember_user_age VARCHAR(60))";

    /**
     * Used as the table name in SQL_CREATE_HOMEINTEREST_TABLE.
     */
    public static final String TABLE_HOMEINTEREST = "HomeinterestTable";// 我创建和加入的兴趣部落的链表
    /**
     * A local user id and one JSON text value; only the user id is usable in a WHERE clause.
     */
    public static String SQL_CREATE_HOMEINTEREST_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_HOMEINTEREST
            + " (homeinterest_local_user_id VARCHAR(60),"
            + "homeinterest_json TEXT)";

    /**
     * Used as the table name in SQL_CREATE_INTERESTHELP_TABLE.
     */
    public static final String TABLE_INTERESTHELP = "InterestHelpTable";// 兴趣部落请求帮助表
    /**
     * interesthelp_help_time is TIMESTAMP (NUMERIC affinity). interesthelp_is_agree and
     * interesthelp_msgstatus are INTEGER. Everything else, including interesthelp_read_status, is
     * VARCHAR. So a read-status filter compares strings while the agree and message-status filters
     * compare numbers.
     */
    public static String SQL_CREATE_INTERESTHELP_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_INTERESTHELP
            + " (interesthelp_local_user_id VARCHAR(60),"
            + "interesthelp_help_id VARCHAR(60),"
            + "interesthelp_help_target VARCHAR(60),"
            + "interesthelp_help_text VARCHAR(60),"
            + "interesthelp_help_time TIMESTAMP,"
            + "interesthelp_help_type VARCHAR(60),"
            + "interesthelp_read_status VARCHAR(60),"
            + "interesthelp_interest_id VARCHAR(60),"
            + "interesthelp_group_name VARCHAR(60),"
            + "interesthelp_group_avatar VARCHAR(60),"
            + "interesthelp_is_agree INTEGER," + "interesthelp_msgstatus INTEGER,"
            + "interesthelp_user_id VARCHAR(60))";

    /**
     * These must equal the literals inside SQL_CREATE_WEATHER_TABLE; renaming a constant without
     * editing that string points queries at a column that does not exist.
     */
    public static final String WEATHER_CITY = "weather_city";
    public static final String WEATHER_INDEX = "weather_index";
    public static final String WEATHER_JSON = "weather_json";

    /**
     * Profile column names, listed in the same order as the CREATE statement.
     */
    public static final String PROFILE_TABLE_ID = "Profile_table_id";
    public static final String PROFILE_WEIBO_NICKNAME = "Profile_weibo_nickname";
    public static final String PROFILE_WEIBO_ID = "Profile_weibo_id";
    public static final String PROFILE_USER_GENDER = "Profile_user_gender";
    public static final String PROFILE_USER_TIME = "Profile_user_time";
    public static final String PROFILE_USER_AREA = "Profile_user_area";
    public static final String PROFILE_USER_PROFESSION = "Profile_user_profession";
    public static final String PROFILE_USER_LOCATION = "Profile_user_location";
    public static final String PROFILE_OPEN_HUHU = "Profile_open_huhu";
    public static final String PROFILE_USER_NICKNAME = "Profile_user_nickname";
    public static final String PROFILE_USER_CONSTELLATION = "Profile_user_constellation";
    public static final String PROFILE_USER_INTEREST = "Profile_user_interest";
    public static final String PROFILE_USER_SIGNATURE = "Profile_user_signature";
    public static final String PROFILE_USER_AGE = "Profile_user_age";
    public static final String PROFILE_USER_COMPANY = "Profile_user_company";
    public static final String PROFILE_USER_COVER = "Profile_user_cover";
    public static final String PROFILE_USER_MOBILE = "Profile_user_mobile";
    public static final String PROFILE_QQ_NICKNAME = "Profile_qq_nickname";
    public static final String PROFILE_USER_FOOD = "Profile_user_food";
    public static final String PROFILE_USER_ID = "Profile_user_id";
    public static final String PROFILE_USER_AVATAR = "Profile_user_avatar";
    public static final String PROFILE_USER_AVATAR_BIG = "Profile_user_avatar_big";
    public static final String PROFILE_DENY_STATUS = "Profile_deny_status";
    public static final String PROFILE_FRIEND_STATUS = "Profile_friend_status";


    /**
     * Chat record column names in statement order. The position of each constant here equals its
     * column index in a SELECT * cursor, counting from 0 at Chatroom_table_id.
     */
    public static final String CHATROOM_TABLE_ID = "Chatroom_table_id";
    public static final String CHATROOM_COMEFROM = "Chatroom_comefrom";
    public static final String CHATROOM_DOWNLOADSTAUTS = "Chatroom_downloadstauts";
    public static final String CHATROOM_UPLOADSTAUTS = "Chatroom_uploadstauts";
    public static final String CHATROOM_IM_ICO = "Chatroom_im_ico";
    public static final String CHATROOM_TIME_SEE = "Chatroom_time_see";
    public static final String CHATROOM_MSGSTATUS = "Chatroom_msgstatus";
    public static final String CHATROOM_UUID = "Chatroom_uuid";
    public static final String CHATROOM_MESSAGE_FROM = "Chatroom_message_from";
    public static final String CHATROOM_MESSAGE_TARGET = "Chatroom_message_target";
    public static final String CHATROOM_IM_INTEREST_ID = "Chatroom_im_interest_id";
    public static final String CHATROOM_IM_ROOM_ID = "Chatroom_im_room_id";
    public static final String CHATROOM_TO_USER_ID = "Chatroom_to_user_id";
    public static final String CHATROOM_USER_AVATAR = "Chatroom_user_avatar";
    public static final String CHATROOM_USER_ID = "Chatroom_user_id";
    public static final String CHATROOM_USER_NICKNAME = "Chatroom_user_nickname";
    public static final String CHATROOM_IM_MSG = "Chatroom_im_msg";
    public static final String CHATROOM_ADDRESS = "Chatroom_address";
    public static final String CHATROOM_LNG = "Chatroom_lng";
    public static final String CHATROOM_LAT = "Chatroom_lat";
    public static final String CHATROOM_IM_IMAGE = "Chatroom_im_image";
    public static final String CHATROOM_IM_IMAGE_B = "Chatroom_im_image_b";
    public static final String CHATROOM_IM_IMAGE_H = "Chatroom_im_image_h";
    public static final String CHATROOM_IM_IMAGE_W = "Chatroom_im_image_w";
    public static final String CHATROOM_TIETU_IMAGE = "Chatroom_tietu_image";
    public static final String CHATROOM_TIETU_IMAGE_H = "Chatroom_tietu_image_h";
    public static final String CHATROOM_TIETU_IMAGE_W = "Chatroom_tietu_image_w";
    public static final String CHATROOM_IM_SOUND = "Chatroom_im_sound";
    public static final String CHATROOM_IM_SOUND_TIME = "Chatroom_im_sound_time";
    public static final String CHATROOM_IM_TIME = "Chatroom_im_time";
    public static final String CHATROOM_PAOPAOXIN = "Chatroom_paopaoxin";
    public static final String CHATROOM_REMOTE_ID = "Chatroom_remote_id";
    public static final String CHATROOM_REMOTE_NICKNAME = "Chatroom_remote_nickname";
    public static final String CHATROOM_REMOTE_AVATAR = "Chatroom_remote_avatar";
    public static final String CHATROOM_LOCAL_ID = "Chatroom_local_id";

    /**
     * Bubble column names are not listed in statement order; for example Bubble_status is second
     * here but last in the table. Cursor positions must not be inferred from this list.
     * Bubble_TABLE_ID is the identifier as it is written.
     */
    public static final String Bubble_TABLE_ID = "Bubble_table_id";
    public static final String BUBBLE_COMEFROM = "Bubble_comefrom";
    public static final String BUBBLE_STATUS = "Bubble_status";
    public static final String BUBBLE_MSGTYPE = "Bubble_msgtype";
    public static final String BUBBLE_MSGSTATUS = "Bubble_msgstatus";
    public static final String BUBBLE_DOWNSTATUS = "Bubble_downstatus";
    public static final String BUBBLE_LETTER_ID = "Bubble_letter_id";
    public static final String BUBBLE_LETTER_TEXT = "Bubble_letter_text";
    public static final String BUBBLE_LETTER_IMAGE = "Bubble_letter_image";
    public static final String BUBBLE_LETTER_SOUND = "Bubble_letter_sound";
    public static final String BUBBLE_LETTER_LIFE = "Bubble_letter_life";
    public static final String BUBBLE_BY_USER_ID = "Bubble_by_user_id";
    public static final String BUBBLE_TO_USER_ID = "Bubble_to_user_id";
    public static final String BUBBLE_NICKNAME = "Bubble_nickname";
    public static final String BUBBLE_AVATAR = "Bubble_avatar";
    public static final String BUBBLE_HINT = "Bubble_hint";
    public static final String BUBBLE_DATE = "Bubble_date";
    public static final String BUBBLE_LETTER_TIME = "Bubble_letter_time";
    public static final String BUBBLE_LOCAL_ID = "Bubble_local_id";
    public static final String BUBBLE_DISTANCE = "Bubble_distance";
    public static final String BUBBLE_PROGRESS = "Bubble_progress";
    public static final String BUBBLE_PICK_TIME = "Bubble_pick_time";

    /**
     * Each name matches the lower-case spelling used in SQL_CREATE_CHATROOMBG_TABLE.
     */
    public static final String CHATROOMBG_REMOTE_ID = "chatroombg_remote_id";
    public static final String CHATROOMBG_USER_ID = "chatroombg_user_id";
    public static final String CHATROOMBG_URL = "chatroombg_url";

    /**
     * Column names for the DestroyTime table; together the user and remote ids pick out the rows
     * for one pair.
     */
    public static final String DESTROYTIME_USER_ID = "DestroyTime_user_id";
    public static final String DESTROYTIME_TIME = "DestroyTime_time";
    public static final String DESTROYTIME_REMOTE_ID = "DestroyTime_remote_id";

    /**
     * Lock table column names, including the auto-incrementing Lock_table_id.
     */
    public static final String LOCK_TABLE_ID = "Lock_table_id";
    public static final String LOCK_ISLOCK = "Lock_islock";
    public static final String LOCK_OPFLAG = "Lock_opflag";
    public static final String LOCK_PWD = "Lock_pwd";
    public static final String LOCK_LOCAL_ID = "Lock_local_id";

    /**
     * Album column names. ALBUM_PICTURE_STATUS also matches the last column of the interest album
     * table.
     */
    public static final String ALBUM_PICTURE_URL = "Album_picture_url";
    public static final String ALBUM_PICTURE_URL_BIG = "Album_picture_url_big";
    public static final String ALBUM_PICTURE_HEIGHT = "Album_picture_height";
    public static final String ALBUM_PICTURE_TIME = "Album_picture_time";
    public static final String ALBUM_PICTURE_WIDTH = "Album_picture_width";
    public static final String ALBUM_PICTURE_ID = "Album_picture_id";
    public static final String ALBUM_USER_ID = "Album_user_id";
    public static final String ALBUM_PICTURE_ORDER = "Album_picture_order";
    public static final String ALBUM_PICTURE_STATUS = "Album_picture_status";

    /**
     * Column names for the user-id-plus-JSON tables: friend counts, friends (with the mode
     * column), contacts and Weibo friends.
     */
    public static final String FRIENDSCOUNT_USER_ID = "FriendsCount_user_id";
    public static final String FRIENDSCOUNT_JSON = "FriendsCount_json";

    public static final String FRIENDS_USER_ID = "Friends_user_id";
    public static final String FRIENDS_MODE = "Friends_mode";
    public static final String FRIENDS_JSON = "Friends_json";

    public static final String CONTACTSFRIENDS_USER_ID = "ContactsFriends_user_id";
    public static final String CONTACTSFRIENDS_JSON = "ContactsFriends_json";

    public static final String WEIBOFRIENDS_USER_ID = "WeiboFriends_user_id";
    public static final String WEIBOFRIENDS_JSON = "WeiboFriends_json";

    /**
     * Column names for the alias table.
     */
    public static final String REMARKNAME_LOCATE_USER_ID = "remarkname_locate_user_id";
    public static final String REMARKNAME_USER_ID = "remarkname_user_id";
    public static final String REMARKNAME_USER_ALIASES = "remarkname_user_aliases";

    /**
     * Product column names in statement order.
     */
    public static final String PRODUCT_LOCATE_USER_ID = "product_locate_user_id";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_CATEGORY_ID = "product_category_id";
    public static final String PRODUCT_TITLE = "product_title";
    public static final String PRODUCT_THUMBNAIL = "product_thumbnail";
    public static final String PRODUCT_PREVIEW = "product_preview";
    public static final String PRODUCT_ICO = "product_ico";
    public static final String PRODUCT_PROFILE = "product_profile";
    public static final String PRODUCT_OWNER = "product_owner";
    public static final String PRODUCT_STATUS = "product_status";
    public static final String PRODUCT_PRICE = "product_price";
    public static final String PRODUCT_UNIT = "product_unit";
    public static final String PRODUCT_DOWNLOADS = "product_downloads";
    public static final String PRODUCT_ORDER = "product_order";
    public static final String PRODUCT_CODE = "product_code";
    public static final String PRODUCT_TIME = "product_time";
    public static final String PRODUCT_IS_NEW = "product_is_new";
    public static final String PRODUCT_ZIP = "product_zip";
    /**
     * The one product column with an INTEGER type and a default of 10000.
     */
    public static final String PRODUCT_TIETU_ORDER = "product_tietu_order";

    /**
     * Group column names in statement order.
     */
    public static final String GROUP_USER_ID = "group_user_id";
    public static final String GROUP_ROOM_ID = "group_room_id";
    public static final String GROUP_ROOM_TIME = "group_room_time";
    public static final String GROUP_ROOM_AVATAR = "group_room_avatar";
    public static final String GROUP_ROOM_COUNT_VISITOR = "group_room_count_visitor";
    public static final String GROUP_ROOM_KEYNAME = "group_room_keyname";
    public static final String GROUP_ROOM_MASTER_ID = "group_room_master_id";
    public static final String GROUP_ROOM_MASTER_NAME = "group_room_master_name";
    public static final String GROUP_ROOM_MASTER_AVATAR = "group_room_master_avatar";
    public static final String GROUP_ROOM_NAME = "group_room_name";

    /**
     * Group member column names in statement order.
     */
    public static final String GROUPMEMBER_LOCATE_USER_ID = "groupmember_locate_user_id";
    public static final String GROUPMEMBER_ROOM_ID = "groupmember_room_id";
    public static final String GROUPMEMBER_USER_GENDER = "groupmember_user_gender";
    public static final String GROUPMEMBER_NOTICE_STATUS = "groupmember_notice_status";
    public static final String GROUPMEMBER_REMIND_STATUS = "groupmember_remind_status";
    public static final String GROUPMEMBER_IS_ADMIN = "groupmember_is_admin";
    public static final String GROUPMEMBER_WEIBO_NICKNAME = "groupmember_weibo_nickname";
    public static final String GROUPMEMBER_USER_NICKNAME = "groupmember_user_nickname";
    public static final String GROUPMEMBER_USER_ID = "groupmember_user_id";
    public static final String GROUPMEMBER_USER_CONSTELLATION = "groupmember_user_constellation";
    public static final String GROUPMEMBER_USER_SIGNATURE = "groupmember_user_signature";
    public static final String GROUPMEMBER_USER_AVATAR = "groupmember_user_avatar";
    public static final String GROUPMEMBER_QQ_NICKNAME = "groupmember_qq_nickname";
    public static final String GROUPMEMBER_USER_AGE = "groupmember_user_age";

    /**
     * Interest column names. Two of them do not follow the prefix pattern of their constant names.
     */
    public static final String INTEREST_LOCAL_USER_ID = "interest_local_user_id";
    public static final String INTEREST_NAME = "interest_name";
    /**
     * Holds "keyname" with no prefix, exactly as the interest table declares it.
     */
    public static final String INTEREST_KEYNAME = "keyname";
    /**
     * The constant name drops the doubled word, but the value keeps the column's full text,
     * interest_interest_city.
     */
    public static final String INTEREST_CITY = "interest_interest_city";
    public static final String INTEREST_STATUS = "interest_status";
    public static final String INTEREST_COUNT_VISITOR = "interest_count_visitor";
    public static final String INTEREST_PROFILE = "interest_profile";
    public static final String INTEREST_COVER = "interest_cover";
    public static final String INTEREST_TIME = "interest_time";
    public static final String INTEREST_AVATAR = "interest_avatar";
    public static final String INTEREST_AVATAR_BIG = "interest_avatar_big";
    public static final String INTEREST_INTEREST_ID = "interest_interest_id";
    public static final String INTEREST_TAG = "interest_tag";
    public static final String INTEREST_VISITOR_MAX = "interest_visitor_max";

    /**
     * Interest album column names for seven of its eight columns.
     */
    public static final String INTERESTALBUM_PICTURE_ID = "interestalbum_picture_id";
    public static final String INTERESTALBUM_INTEREST_ID = "interestalbum_interest_id";
    public static final String INTERESTALBUM_PICTURE_ORDER = "interestalbum_picture_order";
    public static final String INTERESTALBUM_PICTURE_URL = "interestalbum_picture_url";
    public static final String INTERESTALBUM_PICTURE_URL_BIG = "interestalbum_picture_url_big";
    public static final String INTERESTALBUM_PICTURE_STATUS = "interestalbum_picture_status";
    public static final String INTERESTALBUM_PICTURE_TIME = "interestalbum_picture_time";

    /**
     * Interest member column names in statement order.
     */
    public static final String INTERESTMEMBER_LOCATE_USER_ID = "interestmember_locate_user_id";
    public static final String INTERESTMEMBER_INTEREST_ID = "interestmember_interest_id";
    public static final String INTERESTMEMBER_USER_GENDER = "interestmember_user_gender";
    public static final String INTERESTMEMBER_NOTICE_STATUS = "interestmember_notice_status";
    public static final String INTERESTMEMBER_REMIND_STATUS = "interestmember_remind_status";
    public static final String INTERESTMEMBER_IS_ADMIN = "interestmember_is_admin";
    public static final String INTERESTMEMBER_WEIBO_NICKNAME = "interestmember_weibo_nickname";
    public static final String INTERESTMEMBER_USER_ID = "interestmember_user_id";
    public static final String INTERESTMEMBER_USER_NICKNAME = "interestmember_user_nickname";
    public static final String INTERESTMEMBER_USER_CONSTELLATION = "interestmember_user_constellation";
    public static final String INTERESTMEMBER_USER_SIGNATURE = "interestmember_user_signature";
    public static final String INTERESTMEMBER_USER_AVATAR = "interestmember_user_avatar";
    public static final String INTERESTMEMBER_QQ_NICKNAME = "interestmember_qq_nickname";
    public static final String INTERESTMEMBER_USER_AGE = "interestmember_user_age";

    /**
     * Column names for the local-user-plus-JSON interest list table.
     */
    public static final String HOMEINTEREST_LOCAL_USER_ID = "homeinterest_local_user_id";
    public static final String HOMEINTEREST_JSON = "homeinterest_json";

    /**
     * Interest help column names in statement order.
     */
    public static final String INTERESTHELP_LOCAL_USER_ID = "interesthelp_local_user_id";
    public static final String INTERESTHELP_HELP_ID = "interesthelp_help_id";
    public static final String INTERESTHELP_HELP_TARGET = "interesthelp_help_target";
    public static final String INTERESTHELP_HELP_TEXT = "interesthelp_help_text";
    /**
     * Names the TIMESTAMP column, the only one in this table stored with NUMERIC affinity.
     */
    public static final String INTERESTHELP_HELP_TIME = "interesthelp_help_time";
    public static final String INTERESTHELP_HELP_TYPE = "interesthelp_help_type";
    public static final String INTERESTHELP_READ_STATUS = "interesthelp_read_status";
    public static final String INTERESTHELP_INTEREST_ID = "interesthelp_interest_id";
    public static final String INTERESTHELP_GROUP_NAME = "interesthelp_group_name";
    public static final String INTERESTHELP_GROUP_AVATAR = "interesthelp_group_avatar";
    /**
     * This and INTERESTHELP_MSGSTATUS name the two INTEGER columns; the rest of the table is text.
     */
    public static final String INTERESTHELP_IS_AGREE = "interesthelp_is_agree";
    public static final String INTERESTHELP_MSGSTATUS = "interesthelp_msgstatus";
    public static final String INTERESTHELP_USER_ID = "interesthelp_user_id";

}
