package com.velnoro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * @package com.velnoro
 * @description Класс для работы с БД
 * (сохранение и чтение событий, сохранение настроек и т.п.)
 */
public class SREZSQL extends SQLiteOpenHelper  {
  private static final int DEBUG = 1; //Режим отладки
  
  private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS calendar_events(ID  INTEGER PRIMARY KEY AUTOINCREMENT, EVENT_DATE DATE NOT NULL, EVENT_MSG TEXT (100), EVENT_TYPE TEXT (100), EVENT_DATA TEXT (100), EVENT_DATA2 TEXT (100), EVENT_DATA3 TEXT (100), ALARM INT, STATUS INT);" ;
  private static final String SETTINGS_CREATE = "CREATE TABLE IF NOT EXISTS calendar_settings(ID  INTEGER PRIMARY KEY AUTOINCREMENT, CREATE_DATE DATE, NAME TEXT (100), VALUE TEXT);" ;
  private static final int DATABASE_VERSION = 1;
  /**
   * The connection is static, so every instance shares whichever one was opened first; initDB
   * opens a new one only while it is null.
   */
  private static SQLiteDatabase db = null;
  
  public static final String DATABASE_NAME = "calendarMGR" ; ///Название базы данных
 
  private static final String TABLE_CALENDAR = "calendar_events"; ///Основная таблица для сохранения событий
  private static final String TABLE_SETTINGS = "calendar_settings"; ///Таблица для сохранения настроек программы
  
  
  public SREZSQL(Context context){
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    // Assigning db before the explicit onCreate below lets that call run the cleanup and version
    // steps. On a brand-new file SQLiteOpenHelper calls onCreate itself while db is still null, so
    // that pass only creates the tables.
    db = getWritableDatabase(); /*Подключаемся к БД (или создаём)*/
    onCreate(db);
  }
  
  /** Создаются таблицы в БД (если их не существовало)
   * TABLE_CALENDAR with columns ID, EVENT_DATE, EVENT_MSG, EVENT_TYPE, EVENT_DATA, 
     * EVENT_DATA2, EVENT_DATA3, ALARM, STATUS
     * 
     * TABLE_SETTINGS with columns ID, CREATE_DATE, NAME, VALUE
   */
  @Override
  public void onCreate(SQLiteDatabase database) {
    if (database == null) return; 
    // Both CREATE statements use IF NOT EXISTS, so onCreate can run on every construction without
    // failing on existing tables.
    database.execSQL(DATABASE_CREATE);
    database.execSQL(SETTINGS_CREATE);
    int version = DATABASE_VERSION; //Устанавливаем версию БД
    /*Проверка таблиц выполняется только после подключения к БД */
    if (db != null) {
      // Removes events with a null or empty message at every start; addCalendarEvent treats an
      // empty message as a deletion.
      db.execSQL(
          "DELETE FROM calendar_events WHERE ID IN ( " +
          "SELECT ID FROM calendar_events WHERE EVENT_MSG IS NULL OR EVENT_MSG = '')");
      /*Проверка по количеству полей в таблице */
      Cursor c = db.rawQuery("SELECT * FROM calendar_events LIMIT 1", null);
      Log.d("SREZ_SQL","\n DATABASE COLUMNS:"+c.getColumnCount());
      // calendar_events as created here has 9 columns (ID through STATUS).
      if (c.getColumnCount() < 8) {
        //TODO: Нужно добавить в таблицу недостающие колонки
      }
      c.close();
      //Установить текущую версию
      
      sqlSetVersion(0);
      
      // The preceding call with 0 only inserts a VERSION row when none exists. This call raises a
      // stored value below DATABASE_VERSION and leaves a higher one unchanged, e.g. no row: 0 is
      // inserted, then updated to 1.
      sqlSetVersion(version); //Обновить версию       
      
      Log.d("SREZ_SQL","\n DATABASE_TEST_OK ..");
      
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    
    // Only the events table is dropped, so a version change loses all events while settings,
    // including VERSION, are kept.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALENDAR);
    onCreate(db);
  }

  /** Добавляет данные в настройки
    * В зависимости от параметра name устанавливаем значение value
    * @param name - имя параметра
    * @param value - значение параметра
    */
  public void addData(String name, String value)    {
    if (initDB() == 0) return;
    
    if (name == null) return;
    // The emptiness check happens before trimming, so a name of only spaces passes and is stored
    // as an empty name.
    if (name.length() == 0) return;
    /*Делаем выборку по заданному name */
    String SQL_REQ = "SELECT ID FROM " + TABLE_SETTINGS + " ";
    SQL_REQ += " WHERE NAME = ? ";    
    Cursor c = db.rawQuery(SQL_REQ, new String[]{name.trim()});
    c.moveToFirst();
    ContentValues values = new ContentValues();
    int index = c.getColumnIndex("ID");
    // A null value is stored as an empty string.
    if (value == null) value = "";
    values.put("NAME", name.trim());
    values.put("VALUE", value.trim());
    // Insert when no row has this name; otherwise only the first matching row is updated by its
    // ID, because NAME is not unique in the schema.
    if ((index < 0)||(c.isAfterLast())) {
      db.insert(TABLE_SETTINGS, null, values);
    } else {
      db.update(TABLE_SETTINGS, values, "ID=?", 
      new String[]{c.getString(index)});   
    }   
    c.close();
  }

	/** Добавляет(или обновляет) событие в базу данных;
	 * пустое или отсутствующее событие удаляет все события на эту дату
	 * @param date - указывает дату события
	 * @param event_msg - указывает непосредственно событие
	 * @param type - указывает тип события
	 */
  public void addCalendarEvent(String date, String event_msg, String type){
	if (initDB() == 0) return;

	// An empty message deletes every event on the date, whatever its type. date must not be null.
	if (event_msg == null || event_msg.length() == 0) {
	  db.execSQL("DELETE FROM calendar_events WHERE ID IN ( " +
	     "SELECT ID FROM calendar_events WHERE EVENT_DATE = ?)", new Object[]{date.trim()});	  
	  Log.d("SREZ_SQL", "\nDELETE FROM calendar_events WHERE EVENT_DATE = '" + date.trim()+"'");	  	  
	  return;
	}

	String SQL_REQ =  "SELECT ID FROM " + TABLE_CALENDAR + " ";
	SQL_REQ += " WHERE EVENT_DATE = ? ";
	String[] args;
	// "= ?" never matches NULL in SQL, so a null type needs IS NULL; it is saved as '' below.
	if (type == null) {
	  SQL_REQ += "AND (EVENT_TYPE IS NULL OR EVENT_TYPE = '')";
	  args = new String[]{date.trim()};
	} else {
	  SQL_REQ += "AND EVENT_TYPE = ?";
	  args = new String[]{date.trim(), type.trim()};
	}	
	
	Cursor c = db.rawQuery(SQL_REQ, args);
	c.moveToFirst();
	ContentValues values = new ContentValues();
	int index = c.getColumnIndex("ID");
	Log.d("SREZ_SQL", "\nSELECT: COUNT:" + c.getCount() + " INDEX:" + index);
	
	// A null type is saved as an empty string, which is what createReport matches for a null
	// eventType.
	if (type == null) type = "";
	values.put("EVENT_TYPE", type);
	values.put("EVENT_MSG", event_msg);

	if ((index < 0)||(c.isAfterLast())) {
	  Log.d("SREZ_SQL", "\nINSERT INTO calendar_events");
	  values.put("EVENT_TYPE", type);
	  values.put("EVENT_DATE", date);
	  db.insert(TABLE_CALENDAR, null, values);  
	} else {
	  Log.d("SREZ_SQL", "\nSELECT: COUNT:" + c.getCount() + " INDEX:" + index + " ID:" + c.getString(index));
	  db.rawQuery("UPDATE " + TABLE_CALENDAR + " SET EVENT_TYPE = ? WHERE EVENT_DATE = ?", new String[]{type, date.trim()}).close();
	  db.rawQuery("UPDATE " + TABLE_CALENDAR + " SET EVENT_MSG = ? WHERE EVENT_DATE = ?", new String[]{event_msg, date.trim()}).close();

	  values = new ContentValues();
	  values.put("EVENT_MSG", event_msg);	  
	  // Only the first row found for this date and type is updated by ID.
	  int irez = db.update(TABLE_CALENDAR, values, "ID=?",
			  new String[]{c.getString(index)});
	  Log.d("SREZ_SQL", "\nirez:" + irez + 
		" UPDATE " + TABLE_CALENDAR + " SET EVENT_MSG = '" + event_msg + "', EVENT_TYPE = '" + type + "' WHERE TRIM(EVENT_DATE) = '" + date.trim()+"' ID=" +String.valueOf(c.getString(index)));	  			  
	}
	c.close();

  }
  
  /** Выводит в лог количество событий в БД
   */
  private void sqlDebug(){
    String SQL_REQ = "SELECT count(*) FROM "+TABLE_CALENDAR+" ";    
    Cursor c = db.rawQuery(SQL_REQ, null);
    // count(*) always yields exactly one row, so no empty-cursor check is needed.
    c.moveToFirst();
    int count = c.getInt(0);
    Log.d("SREZ_SQL","\n"+" COUNT="+count+"");
  }
  
  /** Установить версию БД
   * @param ver - указывает версию БД
   * @return сохранённую версию, если она не меньше ver, иначе ver (-1 при ошибке подключения)
   */
  private int sqlSetVersion(int ver){
    ContentValues values;
    if (initDB() == 0) return -1;

    /*Читаем версию из БД */
    String SQL_REQ = "SELECT VALUE FROM "+TABLE_SETTINGS+" WHERE NAME = 'VERSION'";
    Cursor c = db.rawQuery(SQL_REQ, null);
    c.moveToFirst();
    values = new ContentValues();
    values.put("NAME", "VERSION");
    // VALUE is written as an integer and read back as a string for parseInt. A non-numeric stored
    // value throws NumberFormatException.
    values.put("VALUE", ver);
    if (c.isAfterLast() == false) {
      int curr = Integer.parseInt(c.getString(0));
      /* Если прочитанная версия не меньше, возвращаем её */
      if (curr >= ver) {
        Log.d("SREZ_SQL","\n DB VERSION::"+curr);
        c.close();
        return curr;
      }      
      // Updates every row named VERSION.
      db.update(TABLE_SETTINGS, values, "NAME='VERSION'", null);
    } else {
      db.insert(TABLE_SETTINGS, null, values);
    }
    c.close();

    Log.d("SREZ_SQL","\n DB VERSION:"+ver);            
    return ver;
  }
  
  /** Формирует отчёт по событиям
   * @param reportType - 1: только события типа eventType, иначе все события
   * @param eventType - указывает тип события
   * @return возвращает строки по 3 на событие (тип, дата, событие)
   */
  public String[] createReport(int reportType, String eventType){
    if (initDB() == 0) return null;

    String[] ret = null;  
    String SQL_REQ = "SELECT EVENT_TYPE, EVENT_DATE, EVENT_MSG, EVENT_DATA FROM "+TABLE_CALENDAR+" "; 
    /* В зависимости от метки сортируем список */
    SQL_REQ += "WHERE EVENT_TYPE = ? ORDER BY EVENT_TYPE ASC, EVENT_DATE DESC";
    // A null eventType is matched as the empty string.
    String[] args = new String[]{(eventType == null)?"":eventType};
    // Any reportType other than 1 lists all events.
    if (1 != reportType) {
      SQL_REQ = "SELECT EVENT_TYPE, EVENT_DATE, EVENT_MSG, EVENT_DATA FROM "+TABLE_CALENDAR+" ORDER BY EVENT_TYPE ASC, EVENT_DATE DESC";
      args = null;
    }
    
    Cursor c = db.rawQuery(SQL_REQ, args);
    // Three slots per row, e.g. 4 events give 12 entries. EVENT_DATA is selected but not copied.
    // No rows give an empty array; null is returned only without a connection.
    ret = new String[c.getCount() * 3];  /*Получаем данные к переменной ret*/
    int retCnt = 0;

    Log.d("SREZ_SQL", "COUNT:" + c.getCount()*3);

    // The cursor starts before the first row, so moveToNext visits each row once.
    while(c.moveToNext()) { /*Перемещаемся по записям БД*/ 
      ret[0+retCnt] = c.getString(0);
      Log.d("SREZ_SQL", "#" + (0+retCnt) + ":" + c.getString(0));
      ret[1+retCnt] = c.getString(1);
      Log.d("SREZ_SQL", "#" + (1+retCnt) + ":" + c.getString(1));
      ret[2+retCnt] = c.getString(2);
    Log.d("SREZ_SQL", "#" + (2+retCnt) + ":" + c.getString(2));
      retCnt += 3;
    }
    c.close();
    
    /*Возвращаем результат*/
    return ret;
  }  
    
  /** Функция возвращает значение настроек
   * @param name - указывает имя настройки
   * @return возвращает строку значения 
   */
  public String selectData(String name){
    if (initDB() == 0) return null;
    if (name == null) return null;
    String ret = null;
    /*Запрашиваем данные в БД*/
    String SQL_REQ = "SELECT VALUE FROM "+TABLE_SETTINGS+" WHERE NAME = ?";
    
    Cursor c = db.rawQuery(SQL_REQ, new String[]{name.trim()});
    c.moveToFirst();
    // Returns null when the setting does not exist.
    if (c.isAfterLast() == false) {
      Log.d("SREZ_SQL", " DATA VALUE:"+ c.getString(0));
      ret = c.getString(0);      
    }
    c.close();
    /*Возвращаем значение*/
    return ret;
  }  
  
  /** Выбранное событие
   * @param date - указывает дату события
   * @return возвращает массив из 2 полей (event_msg, event_type)
   */   
  public String[] selectEvent(String date) {
    String[] result = null;
    if (initDB() == 0) return null;

    Cursor c = db.rawQuery("SELECT * FROM " + TABLE_CALENDAR +
        " WHERE TRIM(EVENT_DATE) = ?", new String[]{date.trim()});
    c.moveToFirst();
    int index1 = c.getColumnIndex("EVENT_MSG");
    int index2 = c.getColumnIndex("EVENT_TYPE");
    int index = c.getColumnIndex("ID");
    // Always a 2-element array. Entries stay null when no event exists on the date; only the first
    // matching row is read.
    result =  new String[2];
    if (c.isAfterLast() == false) {
      if (index1 >= 0) {
        result[0] = c.getString(index1);
        Log.d("SREZ_SQL", "index1 = \"" + index1 + "\" result[0] = \"" +
            result[0] + "\" date = " + date);
      }
      if (index2 >= 0) {
        result[1] = c.getString(index2);
        Log.d("SREZ_SQL", "index2 = \"" + index2 + "\" result[1] = \"" +
            result[1] + "\" date = " + date);
      }  
      if (index >= 0) Log.d("SREZ_SQL","INDEX:"+index+" ID:"+c.getString(index));      
    }
    c.close();
    return result;
  } 
   
  /** Инициализиуем БД если это ещё не было сделано
   * @return 1 при успешном подключении, иначе 0
   */
  private int initDB(){
     // Opens the connection lazily. Returns 1 when a connection exists, 0 otherwise.
     if (db == null) {
       db = this.getWritableDatabase();
       if (db == null) { 
         return 0;
       }
     }
     return 1;
  }
  
  public void onDestroy(){
    // Closes the connection shared by all instances; the next call of any instance opens a new one.
    if (db != null) db.close();    
    db = null;
  }
         
}
