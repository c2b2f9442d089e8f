package com.velnoro;

/** Класс для работы с настройками
 */
class Settings{
/**
 * Static, so the values are process-wide and start at 0.
 */
public static int state = 0, email_stat = 0, first_start = 0;
public static float zoom = 0.0F;
  
}
