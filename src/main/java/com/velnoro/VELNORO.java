/*
 * Draws a month calendar as a TableLayout built in code, keeps a text and a type for each day
 * through SREZSQL, and builds reports from those entries that can be emailed from a Gmail account.
 * initialize builds the header, the 7 x 8 day grid, the selected-day row and the button row.
 * renderCalendar repaints the grid from currentDate whenever navigation changes it. renderReport
 * and renderSettings replace the whole layout, and both return to the calendar through initialize.
 * A LocationClient sends location updates into a map fragment that showMaps and hideMaps attach or
 * remove. Much state lives in static fields and in Settings, shared by touch handlers, the email
 * thread and the renderers.
 */
package com.velnoro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own Play Services connection callback, failure listener, spinner listener and
 * location listener, so both the LocationClient constructor and requestLocationUpdates receive
 * this.
 */
public class VELNORO extends FragmentActivity 
		implements GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener, OnItemSelectedListener, LocationListener {
	
	private static final int LAYOUT_COLOR = Color.TRANSPARENT;	
    private static final String ALARM_ACTION = "ALARM_ACTION";  
    /**
     * Message.what value that the alarm receiver posts and myHandler switches on.
     */
    private static final int ALARM_CODE = 20;  
    private static final int BORDER_WIDTH = 10;  
    private static final int COLUMN_WIDTH_DIFF = 5;
    private static final long FASTEST_INTERVAL = 1000; // = 1 second
    private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    private static final int FORCE_MAP = 0;
    private static final int GRAVITY_MAIN = Gravity.CENTER;
    /**
     * Top margin in pixels given to MainLayout while the map is shown, which leaves room above the
     * calendar.
     */
    static final int MAIN_TOP = 200;
    static final int MAP_FRAG_HEIGHT = 100;
    
    private static final int MILLISECONDS_PER_SECOND = 1000;
	/**
	 * One week-number column plus seven weekday columns. Cell tags are row * NUM_COLUMNS + column,
	 * so tag 19 is row 2, column 3.
	 */
	public static final int NUM_COLUMNS = 8;
	/**
	 * One weekday-name row plus the six week rows that a MonthDisplayHelper month spans.
	 */
	public static final int NUM_ROWS = 7;
	private static final String PUB_ID = "YOUR_ADMOB_PUBLISHER_ID";
    private static final int REPORT = 1;
    private static final int REPORT_ALL = 2;
    /**
     * 1000 * 10 = 10000 ms. Together with FASTEST_INTERVAL it configures locationRequest in
     * onCreate.
     */
    private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * 10; // (10 seconds)
    private static final int UPDATE_INTERVAL_IN_SECONDS = 10;
    /**
     * WEEK_DAY, WEEK_NUM and WEEK_END are bit flags OR-ed into special_cell by renderCalendar. The
     * header's first cell gets WEEK_NUM | WEEK_DAY = 3 and its last cell WEEK_END | WEEK_DAY = 5.
     */
    public static final int WEEK_DAY = 1;	//DAY
    public static final int WEEK_END = 4;
    public static final int WEEK_NUM = 2;	//WEEK
	/**
	 * Today as a yyyyMMdd integer, set in initialize. renderCell compares each cell's key with it
	 * to mark today.
	 */
	protected static int defaultDate = 0;
	
	/**
	 * yyyyMMdd key string of the last tapped day, used by selectEvent and addCalendarEvent. It
	 * stays null until a day is tapped, and while null handleEventInput saves nothing.
	 */
	private static String eventDate;
    private static String eventMsg;
    /**
     * Milliseconds of the tapped day's calendar; setStandaloneAlarm only logs it.
     */
    private static long eventSeconds = 0;
    private static LocationClient locationClient;
    private static LocationRequest locationRequest;
	/**
	 * Type of the selected day's entry. While it is empty the REPORT button does nothing;
	 * otherwise renderReport passes it to createReport as the filter.
	 */
	private static String typeMsg;
	
	 /**
	  * Touch-down point shared by the month and year label swipe handlers, reset to zero after a
	  * handled release.
	  */
	 private static float eventX = 0;
	 private static float eventY = 0;
	 /**
	  * Touch-down point in the day grid, compared on ACTION_UP to tell a tap from a swipe.
	  */
	 private static float cellX = 0;
	 private static float cellY = 0;
	 /**
	  * Display size in pixels, read in initialize. createCalendarCell derives column widths from
	  * the width.
	  */
	 private static int display_width = 0;
	 private static int display_height = 0;
	 /**
	  * 1 while the TEXT and TYPE edit rows are open. The Add label sets it and the next day tap
	  * clears it.
	  */
	 private static int editMode = 0;
	 /**
	  * 0 on the calendar, REPORT or REPORT_ALL while a report is shown. The header's + and -
	  * labels change the font only when it is non-zero.
	  */
	 private static int reportMode = 0;
	 /**
	  * Text size in dip for report cells and the selected-day row. The +/- labels keep it within
	  * 10..30 by wrapping, and it is stored under the "FONT" key.
	  */
	 private static int reportFont = 10; 
	 
	 private static int ZOOM_DEFAULT = 20;
 
	 /**
	  * Static, so the fragment instance outlives a recreated activity; createMap only creates one
	  * when this is null.
	  */
	 static MapsFragment mapFragment;
	 
	 /**
	  * Root layout that every view of this activity is added to. The renderers clear it with
	  * removeAllViewsInLayout and then rebuild it.
	  */
	 public TableLayout MainLayout;
    private AlarmManager alarmManager;
    private BroadcastReceiver alarmReceiver;
 
    private AsyncEmail asyncEmail;
    
    protected Context context;
	private Calendar currentDate = null;
	private TextView labelReport;
	private CalendarOnTouchListener listener = null;		
	private LocationListener locationListener;
	private String locationProvider;

	private LocationManager locationManager = null;
	/**
	 * The 56 grid views in row-major order, each tagged with its index, walked by renderCalendar
	 * on every repaint.
	 */
	private ArrayList<View> cells = null; 
	/**
	 * Layout of currentDate's month with weeks starting on Monday. renderCalendar rebuilds it and
	 * the day tap handler reads it.
	 */
	private MonthDisplayHelper helper = null;	
	private TextView labelToday = null;
	private TextView labelMonth = null;
	private TextView labelYear = null;
	private TextView labelAdd = null;
	private EditText editText = null;
	private TableRow rowText = null;	// tableRow to show EditText
	private EditText editType = null;
	private TableRow rowType = null;

	private TextView labelAddr = null;
	private EditText editAddr = null;	
	private TextView labelFrom = null;
	private TextView labelGmail = null;	
	private EditText editGmail = null;	
	private TextView labelPassw = null;
	private EditText editPassw = null;
	private TextView showText = null;
	private TextView showType = null; 
	private Spinner spin = null;
    private PendingIntent pendingIntent;
	
	String[] spinnerList = new String[]{
		      "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"   
		    } ;

	private TextView selection;
	
	private SREZSQL sql = null;	 

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show the toast. Only ALARM_CODE messages produce output.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) { 
		case ALARM_CODE: {
			Toast.makeText(VELNORO.this, "Alarm Received", Toast.LENGTH_SHORT).show();			
		}
		break;
		}
		}
	};	

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
		} catch (Exception e) {
			Log.d("SREZ_CALENDAR","\n onCreate ERROR !!\n\n");
			e.printStackTrace();
		}		
		
		context = getApplicationContext();
		// first_start = 1 makes the first location update that reaches a map zoom it to
		// Settings.zoom, which is 20 here.
		Settings.first_start = 1; Settings.zoom = ZOOM_DEFAULT;
		 
		// On a first start mapFragment is still null, so this only resets Settings.state to 0,
		// logs and starts REFRESH. On a recreated activity it removes the retained static
		// fragment.
		hideMaps();
	
		createMap(savedInstanceState);

		// The activity serves as both the connection and the failure callback. connect is called
		// in onStart, and onConnected then subscribes with locationRequest.
		locationClient = new LocationClient(this, this,this);
	    // Create the LocationRequest object
	    locationRequest = LocationRequest.create();
	    // Use high accuracy
	    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    // Set the update interval to 10 seconds
	    locationRequest.setInterval(UPDATE_INTERVAL);
	    // Set the fastest update interval to 1 second
	    locationRequest.setFastestInterval(FASTEST_INTERVAL);
				
		// Adds the TableLayout on top of R.layout.main through addContentView. Everything built
		// afterwards is placed inside it.
		createMainLayout();
		if (null == MainLayout) {
			Log.d("SREZ_CALENDAR","\n MainLayout INIT ERROR !!\n\n");
		} else {
			initialize(getApplicationContext());

		    int AA = 67;
			// For 67 this logs 67, -68, -1 and 0: a value OR its complement sets every bit, and
			// AND with its complement clears them all.
			Log.d("SREZ_CALENDAR_MAP","\n A:"+AA+" (~A):"+~AA+" A | (~A):"+(AA|~AA) +" A & (~A):"+(AA&~AA)+ " ..\n\n");
			
			AdRequest adRequest= new AdRequest();
		    alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
		    Intent intent = new Intent(ALARM_ACTION);  
		    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for ALARM_ACTION, so the one
		    // kept here is what setStandaloneAlarm schedules.
		    pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		    // Forwards each ALARM_ACTION broadcast to myHandler as an ALARM_CODE message carrying
		    // the intent. It is registered here and unregistered in onDestroy.
		    alarmReceiver = new BroadcastReceiver() {  
		        @Override  
		        public void onReceive(Context context, Intent _intent) {  
		            Message message = myHandler.obtainMessage(ALARM_CODE, _intent);  
		            myHandler.sendMessage(message);  
		        }  
		    };  
		    IntentFilter intentFilter = new IntentFilter(ALARM_ACTION);  
		    registerReceiver(alarmReceiver, intentFilter);  		    
		
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			String locationProvider = LocationManager.NETWORK_PROVIDER;
			locationManager.getLastKnownLocation(locationProvider);

		}
	}

	/**
	 * Called roughly every 10 s, and at most once a second, after onConnected subscribes. With a
	 * map available it adds a marker for every update, so markers accumulate, and recentres the
	 * camera. Without a map it only shows the coordinates in a toast.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.d("SREZ_CALENDAR","\n ON_LOCATION_CHANGED ..\n\n");			
		  double latitude = location.getLatitude();
          double longitude = location.getLongitude();
   		Log.d("SREZ_CALENDAR","\n LATITUDE:"+ String.valueOf(latitude));
   		Log.d("SREZ_CALENDAR","\n LONGITUDE:"+ String.valueOf(longitude)+"\n\n");
        LatLng ll = new LatLng(latitude,longitude);
        CameraUpdate update = CameraUpdateFactory.newLatLng(ll);
         if (null != mapFragment) {
           GoogleMap gmap = mapFragment.getMap();
        	 if (null != gmap) {
	          gmap.addMarker(new MarkerOptions().position(ll));              
   	        	Log.d("SREZ_CALENDAR","\n GOOGLE_MAP_UPDATED, ZOOM:"+Settings.zoom+" vs "+gmap.getCameraPosition().zoom+"..\n\n");
	          gmap.moveCamera(update);
              // first_start stays 1 only until the first update that reaches a map, so the zoom
              // animation runs once per onCreate and later updates keep the user's zoom level.
              if (0 != Settings.first_start) {
   	        	  Settings.first_start = 0;
                   CameraUpdate zoom = CameraUpdateFactory.zoomTo(Settings.zoom);
                   gmap.animateCamera(zoom);
              }
          	 Toast.makeText(this, "LATITUDE:"+ String.valueOf(latitude)+"\nLONGITUDE:"+ String.valueOf(longitude)+"\nZOOM:"+Settings.zoom+" ["+gmap.getCameraPosition().zoom+"]", Toast.LENGTH_SHORT).show();	          
        	 }
         }
         else
        	 Toast.makeText(this, "LATITUDE:"+ String.valueOf(latitude)+"\nLONGITUDE:"+ String.valueOf(longitude), Toast.LENGTH_SHORT).show();	          
	}

	/**
	 * Disconnecting stops the updates while the activity is hidden; onStart reconnects and
	 * onConnected subscribes again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		locationClient.disconnect();

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Connect the client.
		locationClient.connect();

	}

	/**
	 * Updates can only be requested on a connected client, which is why the subscription happens
	 * here rather than in onCreate.
	 */
	@Override
	public void onConnected(Bundle dataBundle) {
		// Display the connection status
		Toast.makeText(this, "Connected", Toast.LENGTH_SHORT).show();
		// Start periodic updates
		  locationClient.requestLocationUpdates(locationRequest, this);
	}

	// Call if client is disconnected
	@Override
	public void onDisconnected() {
	    // Display the connection status
	    Toast.makeText(this, "Disconnected. Please re-connect.", Toast.LENGTH_SHORT).show();
	}

	// Call if connection fails
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		 // Only reports the error code; no resolution is attempted.
		 Toast.makeText( this,
		     "CONNECTION FAILED: #" + connectionResult.getErrorCode(),
		            Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Starts the REFRESH activity after every map show or hide. A failure to start it is logged
	 * and otherwise ignored.
	 */
	void startRefreshActivity() {
		Intent refreshIntent;
		try {
    		refreshIntent = new Intent(this, REFRESH.class);
			startActivity(refreshIntent); 
		} catch (Exception e) {
			Log.d("SREZ_CALENDAR","\n REFRESH.class ERROR !!\n\n");
			e.printStackTrace();
		}
	}
	
	/**
	 * Settings.state = 1 is what initialize reads to label the map button HIDE MAP. The replace is
	 * committed asynchronously, so the findFragmentById lookup below can still see the container
	 * as it was before the commit.
	 */
	void showMaps() {
		Settings.state = 1;
		if (null != mapFragment) {
		     FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		     mTransaction.replace(R.id.map, mapFragment);
		     mTransaction.commit();
		} else
			Log.d("SREZ_CALENDAR","\n mapFragment IS NULL (SHOW) !!\n\n");
		if (null != getSupportFragmentManager().findFragmentById(R.id.map))
			if (null != getSupportFragmentManager().findFragmentById(R.id.map).getView().getParent())
				getSupportFragmentManager().findFragmentById(R.id.map).getView().setVisibility(View.VISIBLE);
			else 
				Log.d("SREZ_CALENDAR","\n mapFragment PARENT NOT FOUND (SHOW) !!\n\n");
		else
			Log.d("SREZ_CALENDAR","\n mapFragment NOT FOUND (SHOW) !!\n\n");	
        startRefreshActivity();		
	}

	/**
	 * executePendingTransactions applies the remove immediately, so the lookup below sees the
	 * container after the removal. Any fragment still found there has its view set to GONE.
	 */
	void hideMaps() {
		Settings.state = 0;
		if (null != mapFragment) {
		     FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
		     mTransaction.remove(mapFragment);
		     mTransaction.commit();
	         getSupportFragmentManager().executePendingTransactions();
		} else
			Log.d("SREZ_CALENDAR","\n mapFragment IS NULL (HIDE) !!\n\n");
		if (null != getSupportFragmentManager().findFragmentById(R.id.map)) {
			if (null != getSupportFragmentManager().findFragmentById(R.id.map).getView().getParent())
		    	getSupportFragmentManager().findFragmentById(R.id.map).getView().setVisibility(View.GONE);	
			else
				Log.d("SREZ_CALENDAR","\n mapFragment PARENT NOT FOUND (HIDE) !!\n\n");
		}
		else
			Log.d("SREZ_CALENDAR","\n FragmentId NOT FOUND (HIDE) !!\n\n");	

 		startRefreshActivity();		
	}
	 
	/**
	 * Only the first call creates MainLayout, full width and wrapping its content, and adds it
	 * over the XML layout. Later calls do nothing.
	 */
	private void createMainLayout() {	 		
        if (null == MainLayout) {
		MainLayout = new TableLayout(this);
		TableLayout.LayoutParams layoutparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		addContentView(MainLayout, layoutparams); 
        }
	}
	  
	  /**
	   * Shows spinnerList[position] in selection when that view exists.
	   */
	  public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	    if (selection != null)
	    	selection.setText(spinnerList[position]);
	  }
	 
	  public void onNothingSelected(AdapterView<?> parent) {
	    if (selection != null)
	    	selection.setText("");
	  }
	  
 
	  /**
	   * Creates the static fragment once, whatever Play Services reports. MapsInitializer runs
	   * only when Play Services is available; it lets CameraUpdateFactory be used in
	   * onLocationChanged before the map has been shown. Any Throwable is printed and swallowed so
	   * onCreate carries on.
	   */
	  private void createMap(Bundle savedInstanceState)
	  {
		  	Context context = getApplicationContext();
			
			try {
				int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				
			
				if (null == mapFragment)
				mapFragment = new MapsFragment();
				if (ConnectionResult.SUCCESS == resultCode && mapFragment != null)  { 
					Log.d("SREZ_CALENDAR","\n GooglePlayServicesAvailable ..\n\n");
				try {     	
				Log.d("SREZ_CALENDAR","\n FRAGMENT STARTED..\n\n");	    		
					} catch (Exception e) {
						Log.d("SREZ_CALENDAR","\n FragmentTransaction ERROR !!\n\n");
						e.printStackTrace();
					}
				try {
					  MapsInitializer.initialize(this);		  	
				} catch (GooglePlayServicesNotAvailableException e) {
					Log.d("SREZ_CALENDAR","\n GooglePlayServicesNotAvailableException !!\n\n");
					e.printStackTrace();
				}
	
				} else {
					Log.d("SREZ_CALENDAR","\n GooglePlayServices NOT Available:"+resultCode+" !!\n\n");
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}	
	  }
	  
	  /**
	   * Appends a banner row spanning ads_span columns to the bottom of MainLayout. Callers pass
	   * the column count of the screen they built: 8 for the calendar and reports, 4 for settings.
	   */
	  private void addAds(int ads_span) {
        AdView adView = new AdView(this, AdSize.BANNER, PUB_ID);
    	adView.loadAd(new AdRequest());
    	if (null == adView)
    		Log.d("SREZ_CALENDAR", "\n ADVIEW IS NULL !!");
    	else {
	    	if (null != MainLayout) {
	    	TableRow rowAds = new TableRow(context);
	    	TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
	        cellParams.weight = 1;
	        cellParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	        cellParams.setMargins(1, 1, 1, 1);
	        cellParams.span = ads_span;
		adView.setLayoutParams(cellParams);
	    	rowAds.addView(adView);
     	MainLayout.addView(rowAds);
	    	}
    	}
	  }
	  
	@Override 
	protected void onResume() {
	    super.onResume(); 
	    
	    if (locationProvider != null && locationManager == null) {
		}
		
	}
	
	  @Override 
	  protected void onPause() {
	    super.onPause();
	  }
	  
	  /**
	   * Unregisters the receiver registered in onCreate and lets sql release its resources.
	   */
	  @Override
		public void onDestroy() {
		  super.onDestroy();
	 	  
	 	  if (null != alarmReceiver)
	 		  unregisterReceiver(alarmReceiver);
			if (null != sql)
			    sql.onDestroy();	    
		}

	  /**
	   * Builds a bold TextView for a TableRow with its size in dip and a fixed 70 px height. A
	   * span is applied only when it is above 1. A positive cell_height fixes the cell height and
	   * drops the 1 px margins, as the edit and settings labels use.
	   */
	  protected TextView createTextCell(Context context, String text, int span, int font, int gravity, int cell_height) {
		TextView view = new TextView(context);
		
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font);
		view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		view.setGravity(gravity);
		view.setPadding(3, 3, 3, 3);
        view.setHeight(70);
        // Null or empty text leaves the view blank.
        if (null != text && text.length() > 0)
        	view.setText(text);
        	
		TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
		cellParams.weight = 1;
		cellParams.gravity = gravity;
		cellParams.setMargins(1, 1, 1, 1);
		if (span > 1)
			cellParams.span = span;
		if (cell_height > 0) {
			cellParams.height = cell_height;
			cellParams.setMargins(0, 0, 0, 0);
		}
		view.setLayoutParams(cellParams);
		return view;
		}	       
	  
	  protected void setTextBlue(TextView v) {
	        v.setTextColor(Color.BLUE);
	  }
	  
	  /**
	   * Appends the top row: TODAY, the month name, the year, then either the - and + font
	   * controls (isReport > 0) or the Add button. The spans depend on the reportMode field while
	   * the extra - cell depends on isReport, so callers set reportMode before calling.
	   */
	  protected void createHeader(Context context, int isReport) {
		if(null != MainLayout) {
		TableRow row_date = new TableRow(context);
		row_date.setBackgroundColor(LAYOUT_COLOR);
      	int[] spans = new int[] {1, 3, 2, 1, 1};
      	// In report mode there are five cells of span 1. Otherwise the spans are 1 + 3 + 2 + 2 =
      	// 8, matching NUM_COLUMNS, and spans[4] keeps its initial 1 without being read.
      	if (reportMode != 0) {
    		spans[0] = 1;
    		spans[1] = 1;
    		spans[2] = 1;
    		spans[3] = 1;
    		spans[4] = 1;
      	} else {
    		spans[0] = 1;
    		spans[1] = 3;
    		spans[2] = 2;
    		spans[3] = 2;
      	}
		labelToday = createTextCell(context,"TODAY",spans[0],18,GRAVITY_MAIN,0);
		setTextBlue(labelToday);   
		// In a report, TODAY first leaves report mode by rebuilding the calendar screen, then
		// moves currentDate to today and repaints.
		labelToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.d("SREZ_CALENDAR","\n Click labelToday ..");            	
                if (reportMode != 0) {
                	reportMode = 0;
                	labelReport.setTextColor(Color.WHITE);
                    typeMsg = "";                  
            	    MainLayout.removeAllViewsInLayout();
                    initialize(getApplicationContext());
                }
            	goToToday();
            }
        });
		row_date.addView(labelToday);

		SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
        String monthName = monthDate.format(currentDate.getTime());
		labelMonth = createTextCell(context,monthName,spans[1],18,GRAVITY_MAIN,0);
		// A horizontal drag on the month name changes the month. Releasing to the right of the
		// press moves forward and to the left moves back; a release more than the label's height
		// away vertically is ignored. Example: press at x = 100 and release at x = 160 with little
		// vertical movement gives +1 month.
		labelMonth.setOnTouchListener(new OnTouchListener() 
		{
		    public boolean onTouch(View v, MotionEvent event) 
		    {

            	Log.d("SREZ_CALENDAR","\n Touch labelMonth ..");  
            	
	            int index = event.getActionIndex();
	        	
	        	switch (event.getAction()) 
	            {
	            case MotionEvent.ACTION_DOWN:

                    eventX = event.getX(index);
                    eventY = event.getY(index);
	            	break;
	            case MotionEvent.ACTION_UP:
	            	
			            if ((Math.abs(eventY-event.getY(0)) < labelMonth.getHeight()) )
			            {
		            	  int monthDiff = 0;
			                 if (event.getX(0) > eventX)
			                 {
		            		  monthDiff = +1;
		            		  currentDate.add(Calendar.MONTH, monthDiff); // move to next month
				              Log.d("SREZ_CALENDAR","\n monthDiff = \"+1\" month "+currentDate.get(Calendar.MONTH)+" year:"+currentDate.get(Calendar.YEAR)); 			            		  
			                 }
			                 else if (event.getX(0) < eventX)
			                 {
		            		  monthDiff = -1;
		            		  currentDate.add(Calendar.MONTH, monthDiff); // move to prev month
				              Log.d("SREZ_CALENDAR","\n monthDiff = \"-1\" month "+currentDate.get(Calendar.MONTH)+" year:"+currentDate.get(Calendar.YEAR)); 			                 	
			                 }
		                  else
		                	  return true;
		            	  renderCalendar();
			            }
	            	eventX = 0; eventY = 0;	            	
	            	break;
	            }
				return true;
		    }

		});
		row_date.addView(labelMonth);
		
		labelYear = createTextCell(context,""+currentDate.get(Calendar.YEAR),spans[2],18,GRAVITY_MAIN,0);
		// Same gesture rules as the month label, but each swipe moves by one year.
		labelYear.setOnTouchListener(new OnTouchListener() 
		{
		    public boolean onTouch(View v, MotionEvent event) 
		    {
            	Log.d("SREZ_CALENDAR","\n Touch labelYear ..");         
            	
	            int index = event.getActionIndex();
	        	
	        	switch (event.getAction()) 
	            {
	            case MotionEvent.ACTION_DOWN:
                    eventX = event.getX(index);
                    eventY = event.getY(index);
	            	break;
	            case MotionEvent.ACTION_UP:
			            if ((Math.abs(eventY-event.getY(0)) < labelYear.getHeight()) )
			            {
		            	  int yearDiff = 0;
			                 if (event.getX(0) > eventX)
			                 {
		            		  yearDiff = +1;
		            		  currentDate.add(Calendar.YEAR, yearDiff); // move to next year
				              Log.d("SREZ_CALENDAR","\n yearDiff = \"+1\" month "+currentDate.get(Calendar.MONTH)+" year:"+currentDate.get(Calendar.YEAR)); 			            		  
			                 }
			                 else if (event.getX(0) < eventX)
			                 {
		            		  yearDiff = -1;
		            		  currentDate.add(Calendar.YEAR, yearDiff); // move to prev year
				              Log.d("SREZ_CALENDAR","\n yearDiff = \"-1\" month "+currentDate.get(Calendar.MONTH)+" year:"+currentDate.get(Calendar.YEAR)); 			                 	
			                 }
		                  else
		                	  return true;
		            	  renderCalendar();
			            } 
	            	eventX = 0; eventY = 0;	            	
	            	break;
	            }
				return true;
		    }

		});
		row_date.addView(labelYear);
			
		if (isReport > 0) {
			// The - cell shows the current report font size in brackets.
			TextView labelDec =  createTextCell(context,"- ["+Integer.toString(reportFont)+"]",spans[3],18,GRAVITY_MAIN,0);
			setTextBlue(labelDec);
			labelDec.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	Log.d("SREZ_CALENDAR","\n Click labelDec ..");
	            	if (reportMode != 0) {
	            		// Decrementing wraps from 10 to 30. The new size is saved under FONT and
	            		// the report is redrawn with it.
	            		reportFont --;
	            		if (reportFont < 10)
	            			reportFont = 30;
	            		sql.addData("FONT",Integer.toString(reportFont));
	            		Log.d("SREZ_CALENDAR","\n REPORT_MODE:"+reportMode+" FONT:"+reportFont);
	            		renderReport(reportMode);
	            	}
	            }
	        });
			row_date.addView(labelDec);
			labelAdd = createTextCell(context,"+ ["+Integer.toString(reportFont)+"]",spans[4],18,GRAVITY_MAIN,0);
		} else 
		labelAdd = createTextCell(context,"+ [Add]",spans[3],18,GRAVITY_MAIN,0);
		setTextBlue(labelAdd);    
		labelAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.d("SREZ_CALENDAR","\n Click labelAdd ..");
            	// In report mode + grows the font, wrapping 30 to 10. On the calendar it opens the
            	// edit rows unless they are already open.
            	if (reportMode != 0) {
            		reportFont ++;
            		if (reportFont > 30)
            			reportFont = 10;
            		sql.addData("FONT",Integer.toString(reportFont));
            		Log.d("SREZ_CALENDAR","\n REPORT_MODE:"+reportMode+" FONT:"+reportFont);
                	renderReport(reportMode);
            	} else if (1 == editMode) {
            		Log.d("SREZ_CALENDAR","\n ALREADY IN EDIT MODE !! \n");
            	} else {
            		editMode = 1;
            	try {
           		 
               	// A view can have only one parent, so editText and editType are detached from the
               	// rows of any earlier edit before new rows take them; otherwise addView would
               	// throw.
               	MainLayout.removeView(editType);
               	MainLayout.removeView(editText);
            	if (null != rowType)
            		rowType.removeView(editType);
            	if (null != rowText)
            		rowText.removeView(editText);
               	MainLayout.removeView(rowText);
               	MainLayout.removeView(rowType);

        		rowText = new TableRow(context);
        	    TextView labelEdit = createTextCell(context,"TEXT",1,24,Gravity.TOP | Gravity.LEFT,50);
        	    labelEdit.setMinWidth(50);
        	    rowText.addView(labelEdit);
        	    rowText.addView(editText);
	    	    // Indices 1 and 2 place the TEXT and TYPE rows directly under the header row at
	    	    // index 0.
	    	    MainLayout.addView(rowText,1);
	    	    
        		rowType = new TableRow(context);
        	    TextView labelType = createTextCell(context,"TYPE",1,24,Gravity.TOP | Gravity.LEFT,50);
        	    rowType.addView(labelType);
        	    rowType.addView(editType);
	    	    MainLayout.addView(rowType,2);

	            // Prefills the editors with the selected day's current entry, so Enter rewrites
	            // it.
	            editText.setText(eventMsg);
		     	editType.setText(typeMsg);
			     
            	}
            	catch (Exception e) {
            		Toast.makeText(VELNORO.this, "ERROR WHEN ADDING EVENT !!", Toast.LENGTH_LONG).show();		
            		Log.d("SREZ_CALENDAR", "ERROR WHEN ADDING EVENT !!" , e);
            		}
	            // Asks the input method to show the keyboard for editText, with an IMMResult as
	            // the result receiver.
	            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	    
            	IMMResult feed = new IMMResult();
			     inputMgr.showSoftInput(editText, 0, feed);
            		}
            }
        });
		row_date.addView(labelAdd);
		MainLayout.addView(row_date);
		
		}
	  } 

	  /**
	   * Builds the whole calendar screen into MainLayout: header, the 7 x 8 grid, the selected-day
	   * row, the button row and ads. Callers clear MainLayout first. currentDate is reset to now,
	   * so every return from a report or settings lands on today's month.
	   */
	  private void initialize(Context context) {
			if (null != MainLayout) {
				if (null == context) {
					Log.d("SREZ_CALENDAR", "\n CONTEXT IS NULL !!");
					return;
				}			
				// isInEditMode is true only inside layout tools, and returning here skips the
				// database and display calls there.
				if (MainLayout.isInEditMode()) {
					Log.d("SREZ_CALENDAR", "\n EDIT MODE !!");
					return;
				}
				
				// sql is created once and reused by every later rebuild.
				if (null == sql) 
	     		    sql = new SREZSQL(context);
			    if (null != sql) {
				String strFont = sql.selectData("FONT");
				if (strFont != null && strFont.length() > 0) {
					// A stored FONT value overrides reportFont. The +/- labels only ever store
					// values within 10..30.
					reportFont = Integer.parseInt(strFont);
					Log.d("SREZ_CALENDAR", "\n FONT IN DB:"+reportFont);				
				} else
					Log.d("SREZ_CALENDAR", "\n NO FONT IN DB!!");
			    }
			
			    currentDate = Calendar.getInstance();
			    // Example: month index 2 and day 7 add 100 * 3 + 7 = 307 to 10000 * year, which is
			    // the yyyyMMdd form also used as event keys.
			    defaultDate = 10000 * currentDate.get(Calendar.YEAR) + 100 * (currentDate.get(Calendar.MONTH)+1) + currentDate.get(Calendar.DAY_OF_MONTH);
		         
				Log.d("SREZ_CALENDAR", "\n API:"+Build.VERSION.SDK_INT+"\n" );
		        
		        Display display = getWindowManager().getDefaultDisplay();
		        Point size = new Point();
		         // If getSize fails, the earlier sizes are kept, which are zero on a first start.
		         try {
		        	display.getSize(size);
		         display_width = size.x;
		         display_height = size.y;
		            } catch (Exception e) {}
		         Log.d("SREZ_CALENDAR", "\n DISPLAY WIDTH:"+display_width+" HEIGHT:"+display_height+" defaultDate:"+defaultDate+" cell_width:"+((display_width-99)/7-COLUMN_WIDTH_DIFF) );
				
				createHeader(context,0);
		        TableRow row_date = new TableRow(context);
		        row_date.setBackgroundColor(LAYOUT_COLOR);
		        // Shared by both editors: 50 px high and left aligned.
		        TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
	  	      	cellParams.height = 50;	
		        cellParams.weight = 1;
		        cellParams.gravity = Gravity.LEFT;
		        cellParams.setMargins(0, 0, 0, 0);
		        
				editText = new EditText(this);
				editText.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// If the event is a key-down event on the "enter" button
						if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
								(keyCode == KeyEvent.KEYCODE_ENTER)) {
							// Perform action on key press
							return handleEventInput();
				        }
						return false;
					}
				});								
				editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				editText.setLayoutParams(cellParams);
			
				editType = new EditText(this);
				// Enter with an empty type is consumed without saving, so from this field an entry
				// is saved only when it has a type. Enter in editText saves regardless.
				editType.setOnKeyListener(new OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// If the event is a key-down event on the "enter" button
						if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
								(keyCode == KeyEvent.KEYCODE_ENTER)) {
							String str = editType.getText().toString().trim();
							if (null != str && !str.isEmpty())
							// Perform action on key press
							return handleEventInput();
							else {
								Log.d("SREZ_CALENDAR", "NO UPDATE !!");
							return true;
							}
				        }
						return false;
					}
				});								
				editType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				editType.setLayoutParams(cellParams);
			
		  	    TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
		  	  
		  	    rowParams.weight = 1;
		  	  	rowParams.gravity = Gravity.CENTER_VERTICAL;
		  	    rowParams.setMargins(0, 0, 0, 0);
		  	    this.context = context;
		  	    // Weeks start on Monday, so grid column 1 is Monday and column 7 is Sunday.
		  	    helper = new MonthDisplayHelper(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), Calendar.MONDAY);
		        cells = new ArrayList<View>();

		        for (int i=0; i < NUM_ROWS; i++) { 
		        	TableRow row = new TableRow(context); 
			        row.setBackgroundColor(LAYOUT_COLOR);
		            for (int j=0; j < NUM_COLUMNS; j++) { 
		                View cell = createCalendarCell(j);
		                // The tag encodes the position: tag 19 gives row 19 / 8 = 2 and column 19
		                // % 8 = 3.
		                cell.setTag(i*NUM_COLUMNS+j);
		                cell.setOnTouchListener(new OnTouchListener() 
		                {
		                    public boolean onTouch(View cell, MotionEvent event) 
		                    {
		                    	Log.d("SREZ_CALENDAR","\n Touch cell ..");
			                	 
		            			// Every touch on a day, ACTION_DOWN included, closes any open edit
		            			// rows first.
		            			MainLayout.removeView(rowText);
		            			MainLayout.removeView(rowType);
		            			MainLayout.removeView(editText);
		            			MainLayout.removeView(editType);
		            			
		                        switch (event.getAction()) 
		                        {
		                        case MotionEvent.ACTION_UP:
					            // The release counts as a tap when the edit rows were open, or
					            // when the finger stayed within one cell's height and width of the
					            // press. Anything else is a swipe.
					            if ((editMode != 0) || ! ((Math.abs(cellY-event.getY(0)) > cell.getHeight() || (Math.abs(cellX-event.getX(0)) > cell.getWidth()))))
					            {
					            	editMode = 0;
						             cellX = 0; cellY = 0;	            	
							            	int crow = Integer.valueOf(cell.getTag().toString()) / NUM_COLUMNS;
							            	int ccolumn = Integer.valueOf(cell.getTag().toString()) % NUM_COLUMNS;
						            	// The header row and the week-number column are not days,
						            	// so the touch is returned unhandled.
						            	if (0 == ccolumn || 0 == crow)
						                    return false; 
						                else {
						            		boolean within_month = helper.isWithinCurrentMonth(crow-1, ccolumn-1);
						            		int year = helper.getYear();
						            		
						            		int date = helper.getDayAt(crow-1, ccolumn-1);
						            		// Cells outside the month belong to a neighbouring
						            		// month: a low date (below 15) starts the next month
						            		// and a high date ends the previous one. Example: in a
						            		// grid for month index 4, a trailing 2 gives month 5
						            		// and a leading 29 gives month 3. Calendar.set rolls
						            		// month 12 or -1 into the adjacent year.
						            		int month = (within_month) ? helper.getMonth() : ((date < 15) ? helper.getMonth()+1:helper.getMonth()-1);

						            		// Takes a 0-based month and repaints, so tapping a
						            		// neighbouring month's day switches the grid to that
						            		// month.
						            		goToYearMonthDay(year,month,date);

						            		month++;
						            		// Reads currentDate back after the jump, so the key is
						            		// the tapped day in yyyyMMdd form even when the year
						            		// rolled over.
						            		eventDate = ""+(getCurrentYear()*10000+getCurrentMonth()*100+date);

								            Calendar cell_calendar = Calendar.getInstance();
							            	cell_calendar.set(year,month,date);	
						            	
							            eventSeconds = cell_calendar.getTimeInMillis();
						            	
							            	Log.d("SREZ_CALENDAR","\n CLICKED CELL: DAY:\""+date+"\" month:"+month+" year:"+year+" eventSeconds:"+eventSeconds);	   
							                 	// Loads the tapped day's entry into the selected-day
							                 	// row and into typeMsg.
							                 	updateEventData(); 
						                }
				             } else {
					            	// swipe direction decides the month to show
					            	if (cellX > event.getX(0)) {
					            		currentDate.add(Calendar.MONTH, 1);
					            		Log.d("SREZ_CALENDAR","\n next month ..");
					            	} else if (cellX < event.getX(0)) {
					            		currentDate.add(Calendar.MONTH, -1);
					            		Log.d("SREZ_CALENDAR","\n prev month ..");
					            	}
					            	cellX = 0; cellY = 0;
					            	renderCalendar();
					            	return false;
				             }
		                        	break;
		                        case MotionEvent.ACTION_DOWN:
						           cellX = event.getX(0);
						           cellY = event.getY(0);  
						           break;
		                        default:
		                        	return false;
		                        }          	
		            	
		                        // Returning true from ACTION_DOWN is what keeps the matching
		                        // ACTION_UP coming to this listener.
		                        return true;
		                    }
		                });
		                row.addView(cell); 
		                cells.add(cell);
		            }
		            MainLayout.addView(row,rowParams); 
				}
		        // renderCalendar needs cells, helper, labelMonth and labelYear, all of which are
		        // created above.
		        renderCalendar();
		        
		        TableRow row_date1 = new TableRow(context);
		        row_date1.setBackgroundColor(LAYOUT_COLOR);
		        // Selected-day row, 5 + 3 = 8 columns: the day's text and its type, at the
		        // reportFont size.
		        showText = createTextCell(context,"",5,reportFont,GRAVITY_MAIN,0);
		        row_date1.addView(showText);
		        showType = createTextCell(context,"",3,reportFont,GRAVITY_MAIN,0);
		        row_date1.addView(showType);
		        MainLayout.addView(row_date1);	
		        
				TableRow row_date2 = new TableRow(context);
		        row_date2.setBackgroundColor(LAYOUT_COLOR);
		        // Starts in the default colour. updateEventData turns it blue when the selected
		        // day has a type, which is also when clicking it opens a report.
		        labelReport =  createTextCell(context,"REPORT",1,14,GRAVITY_MAIN,0); 
		        labelReport.setOnClickListener(new View.OnClickListener() {
		             @Override
		             public void onClick(View v) {
		    	 if (("" == typeMsg) || (typeMsg == null)) {
			        	Log.d("SREZ_CALENDAR","\n NO TYPE SET ..");
			     } else {
			        	reportMode = REPORT;
			        	renderReport(reportMode); 
				     	}
		             }
		      });
		        row_date2.addView(labelReport);

		        TextView labelReportAll = createTextCell(context,"REPORT ALL",3,14,GRAVITY_MAIN,0);
		        labelReportAll.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	// REPORT ALL uses no type filter, so it works even when no day is
		            	// selected.
		            	reportMode = REPORT_ALL;
		            	renderReport(reportMode); 
		            }
		        });
		        setTextBlue(labelReportAll);
		        row_date2.addView(labelReportAll);
		        
		        TextView labelSettings = createTextCell(context,"SETTINGS",2,12,GRAVITY_MAIN,0);
		        labelSettings.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	renderSettings();
		            }
		        });
		        setTextBlue(labelSettings);
		        row_date2.addView(labelSettings);

		        TextView labelMap = createTextCell(context,"VIEW MAP",2,12,GRAVITY_MAIN,0); 
		        if (1 == Settings.state)
		        	labelMap.setText("HIDE MAP");
		        labelMap.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		        		// Moves MainLayout down by MAIN_TOP px while the map is shown and back to
		        		// 0 when hidden. The label text flips to match Settings.state. The button
		        		// row spans 1 + 3 + 2 + 2 = 8 columns.
		        		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				if (1 == Settings.state) {
		        	Log.d("SREZ_CALENDAR","\n HIDING mapView ..\n\n");	
		    		layoutparams.topMargin = 0;
		    		((TextView)v).setText("VIEW MAP");
		    		hideMaps();
				} else {	        	
		        	Log.d("SREZ_CALENDAR","\n SHOWING mapView ..\n\n");		        		
		    		layoutparams.topMargin = MAIN_TOP;
		    		((TextView)v).setText("HIDE MAP");
		    		showMaps();
				}
	   		    MainLayout.setLayoutParams(layoutparams);
	        	Log.d("SREZ_CALENDAR","\n MainLayout TOP SET to "+layoutparams.topMargin+"..\n\n");	
		            }
		        });
		        setTextBlue(labelMap);
		        row_date2.addView(labelMap);
		        
		        MainLayout.addView(row_date2);
		        addAds(8);
			}
	  }
	  
	  /**
	   * selectEvent returns the text at [0] and the type at [1] for eventDate. Empty text clears
	   * the selected-day row, eventMsg and typeMsg, and whitens the REPORT label. A non-empty type
	   * turns the label blue and becomes the report filter.
	   */
	  void updateEventData() {                       
          String[] array = sql.selectEvent(eventDate);
          if  (null == array || null == array[0] || array[0].length() <= 0) {
        	  showText.setText("");
        	  showType.setText("");
              eventMsg = ""; 
          	  labelReport.setTextColor(Color.WHITE);
              typeMsg = "";
          } else {                            
        	  if (null != array[1] && array[1].length() > 0) {
                  showType.setText(array[1]);
                	setTextBlue(labelReport);
                  	typeMsg = array[1];
              } else {
                  showType.setText("");
              	  labelReport.setTextColor(Color.WHITE);
                  typeMsg = "";
              }
        	  showText.setText(array[0]);
              eventMsg = array[0];                		    	  
          }
	  }
	 
	  /**
	   * Called on Enter in any settings field. It saves all three fields at once under EMAIL,
	   * GMAIL and PASSW, then returns to the calendar. It needs the fields that renderSettings
	   * creates. Returning true consumes the key.
	   */
	  protected boolean handleEmailInput() {
	    	
	        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputMgr.hideSoftInputFromWindow(editAddr.getApplicationWindowToken(),0);
	        inputMgr.hideSoftInputFromWindow(editGmail.getApplicationWindowToken(),0);
	        inputMgr.hideSoftInputFromWindow(editPassw.getApplicationWindowToken(),0);
      		Log.d("SREZ_CALENDAR","\n Enter DETECTED [ EMAIL ] ..");
	          sql.addData("EMAIL", editAddr.getText().toString());
	          sql.addData("GMAIL", editGmail.getText().toString());
	          sql.addData("PASSW", editPassw.getText().toString());
            if (null != MainLayout)
            	{
                MainLayout.removeAllViewsInLayout();
                initialize(getApplicationContext());
            	}
            return true;
        }	
	  
	  /**
	   * Called on Enter in the TEXT or TYPE field. It saves both trimmed values for eventDate,
	   * closes the edit rows, repaints so the day turns yellow, and reloads the selected-day row.
	   * Without a selected day it only closes the rows.
	   */
	  protected boolean handleEventInput() {
	    	
	        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputMgr.hideSoftInputFromWindow(editText.getApplicationWindowToken(),0);
	        inputMgr.hideSoftInputFromWindow(editType.getApplicationWindowToken(),0);
     		Log.d("SREZ_CALENDAR","\n Enter DETECTED ..");
	        if (null != MainLayout) {
				if (null != eventDate && "" != eventDate) {
			Log.d("SREZ_CALENDAR", "EDIT:\"" + editText.getText() + "\" TYPE:"+editType.getText());
			sql.addCalendarEvent( eventDate, editText.getText().toString().trim(),editType.getText().toString().trim());
			MainLayout.removeView(rowText);
			MainLayout.removeView(rowType);
			MainLayout.removeView(editText);
			MainLayout.removeView(editType);

			renderCalendar(); 
			
			updateEventData();
			
			// After updateEventData, showText holds the text just stored, so an entry containing
			// "alarm:" schedules the standalone alarm.
			if (-1 != showText.getText().toString().indexOf("alarm:"))
		        setStandaloneAlarm();
	       
			} else {
				MainLayout.removeView(rowText);
	        	MainLayout.removeView(rowType);
				MainLayout.removeView(editText);
				MainLayout.removeView(editType);
			}
	        }
	        return true;
       }

	  /**
	   * Replaces the cell background with a CustomShapeDrawable on a rounded rectangle whose eight
	   * radius values are all 5. It passes the border colour, white and BORDER_WIDTH.
	   */
	  protected void setBorder(TextView view, int borderColor) {
	       if (null != view) {
	               RoundRectShape rs = new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null);
	               ShapeDrawable sdOn = new CustomShapeDrawable(rs, borderColor, Color.WHITE, BORDER_WIDTH);
	               view.setBackgroundDrawable(sdOn);
               }
	  }       
      
	  /**
	   * Paints one grid cell from its special_cell flags. Header cells (WEEK_DAY) and week-number
	   * cells (WEEK_NUM) show their text in white. Day cells show the two-digit date in black,
	   * with a background chosen by today, weekend and within_month. Example: a Sunday of the
	   * previous month gets red at alpha 180.
	   */
	  protected void renderCell(View cell, int indicator_cell_year, int indicator_cell_month, int indicator_cell_date, boolean within_month, int special_cell, String text) {
		  TextView view = (TextView) cell;
		  if ((special_cell & WEEK_DAY) != 0) 	{
            view.setText(String.format(text));
            view.setTextColor(Color.WHITE);         	            	
    		if ((special_cell & WEEK_NUM) != 0)
    			view.setBackgroundColor(Color.argb(105,132,112,255));//132,112,255 - lightslateblue
    		else if ((special_cell & WEEK_END) != 0)
        		view.setBackgroundColor(Color.argb(101,255,0,0));
    		else
        		view.setBackgroundColor(Color.argb(105,132,112,255));//132,112,255 - lightslateblue
		  } else if ((special_cell & WEEK_NUM) != 0) {
	            view.setBackgroundColor(Color.argb(105,132,112,255));//132,112,255 - lightslateblue
	            view.setText(String.format(text));
	            view.setTextColor(Color.WHITE);         	            	
		  } else {
	            view.setText(String.format("%02d", indicator_cell_date));
	            view.setTextColor(Color.BLACK);         	            	
	            if (within_month) {
		            // A cell key equal to defaultDate is today, painted opaque red whichever month
		            // it falls in.
		            if ((indicator_cell_year*10000+indicator_cell_month*100+indicator_cell_date) == defaultDate) {
			    		view.setBackgroundColor(Color.argb(255,255,0,0));
		            	// getCurrentDay is currentDate's day, the selected day. The border
		            	// therefore marks the selected date in the shown month, in the shade of
		            	// its background.
		            	if (indicator_cell_date == getCurrentDay()) {
		            		setBorder(view, Color.argb(255,255,0,0));
		            	}
		            } else if ((special_cell & WEEK_END) != 0) {
			    		view.setBackgroundColor(Color.argb(200,255,0,0));
		            	if (indicator_cell_date == getCurrentDay()) {
		            		setBorder(view, Color.argb(200,255,0,0));
		            	}
		            } else {
			    		view.setBackgroundColor(Color.argb(210,132,112,255));//132,112,255
		            	if (indicator_cell_date == getCurrentDay()) {
		            		setBorder(view, Color.argb(210,132,112,255));
		            	}
		            }
	            } else {
		            if ((indicator_cell_year*10000+indicator_cell_month*100+indicator_cell_date) == defaultDate) {
			    		view.setBackgroundColor(Color.argb(255,255,0,0));
		            } else if ((special_cell & WEEK_END) != 0) {
			    		view.setBackgroundColor(Color.argb(180,255,0,0));
		            } else if ((special_cell & WEEK_NUM) != 0) {
		                view.setBackgroundColor(Color.argb(105,132,112,255));//132,112,255 - lightslateblue
		            } else {
		                view.setBackgroundColor(Color.argb(150,255,255,224));// light yellow
	            	}
	            }
	            
	            // days with an event get yellow text
	            String[] sql_result = sql.selectEvent(""+(indicator_cell_year*10000+indicator_cell_month*100+indicator_cell_date));
	 	 		if (null != sql_result && null != sql_result[0] && (sql_result[0].length() > 0)) 
	              	view.setTextColor(Color.YELLOW);

		  }
	  }
	  
	  /**
	   * Column 0 is 99 px wide and the other columns share the rest. With display_width 1080:
	   * (1080 - 99) / 7 - 5 = 140 - 5 = 135 px minimum width. Weight 1 lets the row stretch cells
	   * beyond that.
	   */
	  protected View createCalendarCell(int column) {
      	TextView view = new TextView(context);
      	int cell_width = 99;
          if (0 != column)
          	cell_width = (display_width-99) / NUM_ROWS - COLUMN_WIDTH_DIFF;
          
          view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
          view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
          view.setGravity(Gravity.TOP| Gravity.RIGHT);
          view.setPadding(3, 3, 3, 15);
          view.setMinWidth(cell_width);
		TableRow.LayoutParams cellParams = new TableRow.LayoutParams (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		cellParams.weight = 1;
		cellParams.gravity = Gravity.CENTER;
		cellParams.setMargins(1, 1, 1, 1);
		view.setLayoutParams(cellParams);
          return view;
      }	
      
	  protected TextView createReportCell(Context context, String text, int span) {
		TextView view = new TextView(context);
		
		// Uses the current reportFont, so a +/- change shows on the next renderReport.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, reportFont);
		view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		view.setGravity(Gravity.TOP | Gravity.LEFT);
		view.setPadding(1, 1, 1, 1);
		if (null != text && "" != text)
			view.setText(text);
       
		TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
		cellParams.weight = 1;
		cellParams.gravity = Gravity.LEFT;
		cellParams.setMargins(1, 1, 1, 1);
		view.setLayoutParams(cellParams);
		return view;
		}
      
	  /**
	   * Appends a MAIN row spanning main_span columns. Tapping it clears MainLayout and rebuilds
	   * the calendar through initialize.
	   */
	  protected void renderMain(int main_span) {
		if (null != MainLayout) {
	        TextView labelMain = new TextView(context);
	        setTextBlue(labelMain);
	        labelMain.setText("MAIN");
	        labelMain.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        labelMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	        labelMain.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	    		labelMain.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    MainLayout.removeAllViewsInLayout();
	                    initialize(getApplicationContext());
	                }
	            });
		TableRow.LayoutParams cellParams =new TableRow.LayoutParams();
  	      	cellParams.height = 70;	
		cellParams.weight = 1;
		cellParams.gravity = GRAVITY_MAIN;
		cellParams.setMargins(0, 0, 0, 0);
       cellParams.span = main_span;
	    labelMain.setLayoutParams(cellParams);
       TableRow mrow = new TableRow(context);
       mrow.addView(labelMain);
       	MainLayout.addView(mrow);
		}
	  }
	  
	  /**
	   * Leaves report mode and replaces the screen with TO, FROM and password rows prefilled from
	   * the stored EMAIL, GMAIL and PASSW values, plus backup and restore buttons. Enter in any
	   * field saves all three through handleEmailInput.
	   */
	  protected void renderSettings() {
    	reportMode = 0;
    	if (null != MainLayout) {
        	MainLayout.removeAllViewsInLayout();
        	renderMain(4);
    		TableRow.LayoutParams cellParams = new TableRow.LayoutParams();
  	      	cellParams.height = 50;	
    		cellParams.weight = 1;
    		cellParams.gravity = Gravity.LEFT;
    		cellParams.setMargins(0, 0, 0, 0);
    		
    		TableRow erow = new TableRow(context);
    		labelAddr = createTextCell(context,"TO:",1,14,Gravity.TOP | Gravity.LEFT,50);
    		erow.addView(labelAddr);
    		editAddr = new EditText(this);
    		editAddr.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is a key-down event on the "enter" button
					if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
							(keyCode == KeyEvent.KEYCODE_ENTER)) {
    							return handleEmailInput();	
    				   }	        
    				return false;
    			}
    		});								
    		editAddr.setText(sql.selectData("EMAIL"));
    		editAddr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    		cellParams.span = 2;
    		editAddr.setLayoutParams(cellParams);
    		erow.addView(editAddr);

    		MainLayout.addView(erow);	
    		
    		TableRow erow1 = new TableRow(context);
    		labelFrom = createTextCell(context,"FROM:",1,14,Gravity.TOP | Gravity.LEFT,50);
    		erow1.addView(labelFrom);
    		editGmail = new EditText(this);
    		editGmail.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is a key-down event on the "enter" button
					if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
							(keyCode == KeyEvent.KEYCODE_ENTER)) {
    							return handleEmailInput();	
    				   }	        
    				return false;
    			}
    		});								
    		editGmail.setText(sql.selectData("GMAIL"));
    		editGmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    		cellParams.span = 1;
    		editGmail.setLayoutParams(cellParams);
    		erow1.addView(editGmail);
    		// The FROM field holds only the user part of the address; sendEmail appends
    		// "@gmail.com".
    		labelGmail = createTextCell(context,"@GMAIL.COM",1,14,Gravity.TOP | Gravity.LEFT,50);
    		erow1.addView(labelGmail);
    		MainLayout.addView(erow1);
    		
    		TableRow erow2 = new TableRow(context);
    		labelPassw = createTextCell(context,"PASSW \n[tap to show pass]:",1,14,Gravity.TOP | Gravity.LEFT,100);
    		labelPassw.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	// Switching to plain text input reveals the password. It stays visible
	                	// until renderSettings builds a new field.
	                	if (null != editPassw)
	                	editPassw.setInputType(InputType.TYPE_CLASS_TEXT);
	                }
	            });
    		erow2.addView(labelPassw);
    		editPassw = new EditText(this);
    		editPassw.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// If the event is a key-down event on the "enter" button
					if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
							(keyCode == KeyEvent.KEYCODE_ENTER)) {
    							return handleEmailInput();	
    				   }	        
    				return false;
    			}
    		});								
    		// The password variation masks the text as it is typed.
    		editPassw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    		editPassw.setText(sql.selectData("PASSW"));
    		editPassw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    		editPassw.setMinWidth(100);
    		editPassw.setGravity(Gravity.LEFT);
    		cellParams.span = 2;
    		editPassw.setLayoutParams(cellParams);
    		erow2.addView(editPassw);

    		MainLayout.addView(erow2);	
    		
    		TableRow erow3 = new TableRow(context);
    		TextView labelBackUp = createTextCell(context,"BACKUP DB",3,24,GRAVITY_MAIN,50);
    		setTextBlue(labelBackUp);
    		labelBackUp.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	exportDb();
	                }
	            });
    		erow3.addView(labelBackUp);
    		MainLayout.addView(erow3);
    		
    		TableRow erow4 = new TableRow(context);
    		TextView labelRestoreDB = createTextCell(context,"RESTORE DB",3,24,GRAVITY_MAIN,50);
    		setTextBlue(labelRestoreDB);
    		labelRestoreDB.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	restoreDB();
	                }
	            });
    		erow4.addView(labelRestoreDB);
    		MainLayout.addView(erow4);
    		
    		addAds(4);
    	}
	  }
	  
	  /**
	   * Replaces the screen with a report; a report value of 0 means REPORT. createReport receives
	   * typeMsg as the filter. Each record adds one table row and one line of the email body.
	   */
	  protected void renderReport(int report) {
		  if (null != MainLayout) {
			  MainLayout.removeAllViewsInLayout();
			          
			  reportMode = report;
			  if (reportMode == 0)
				  reportMode = REPORT;
			  
			  createHeader(context,1);
			  
	       		// rec numbers the rows from 1, and cnt counts down through rez.
	       		int cnt = 0,rec = 1;
	       		String[] rez = sql.createReport(reportMode,typeMsg);
	       		cnt = rez.length;
	       		String lastType = "";		       		
                  	Log.d("SREZ_CALENDAR","\n Click labelReport .. #"+cnt);
                  	String emailBody = "";
                	TableRow rrow;
                	TextView rcell1 ;
                	TextView rcell2;
                	TextView rcell3;
		       		// each report record is three strings: type, date (yyyyMMdd), text
		       		while(cnt > 0) {
	              	// Subtracting before reading walks the triples from the end. A 9-entry array
	              	// is read at 6, 3 and 0, so rows appear in reverse array order. Entries left
	              	// over below a multiple of 3 are skipped: with 10 entries cnt goes 7, 4, 1,
	              	// then -2 ends the loop.
	              	cnt -= 3;
	              	if (cnt < 0) break;
      	        	rrow = new TableRow(context);
                	rcell1 = createReportCell(context, Integer.toString(rec), 0);
                   	emailBody += Integer.toString(rec)+";";
                    rrow.addView(rcell1);
    		        // A type is shown only when it differs from the previous row's type. Repeats
    		        // get an empty cell and an empty email field.
    		        if (lastType.equals(rez[cnt+0])) {
        		        rcell1 = createReportCell(context, "" , 0);
                    	emailBody += ";";
        		        }
    		        else {
        		        final String text1 = rez[cnt+0];        		        
        		        rcell1 = createReportCell(context, rez[cnt+0], 0);
                    	emailBody += rez[cnt+0]+";";
        		        setTextBlue(rcell1);	
        		        // Tapping a type narrows the report to that type: REPORT with it as
        		        // typeMsg.
        		        rcell1.setOnClickListener(new View.OnClickListener() {
        		            @Override
        		            public void onClick(View v) {		            	
        		            	typeMsg = text1;
        			        	Log.d("SREZ_CALENDAR","\n typeMsg:"+typeMsg);
        		            	reportMode = REPORT;
        			        	renderReport(reportMode);
        		            }
        		        });
        		        lastType = rez[cnt+0];
    		        }
                    rrow.addView(rcell1);
	       			Calendar calendar = Calendar.getInstance();
		       		// The date is yyyyMMdd. Characters 0-4 are the year, 4-6 the 1-based month
		       		// (hence the -1) and 6-8 the day; it is reformatted as dd-MMM-yy.
		       		calendar.set(Integer.parseInt(rez[cnt+1].substring(0,4)),Integer.parseInt(rez[cnt+1].substring(4,6))-1,Integer.parseInt(rez[cnt+1].substring(6,8)) );
		        	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy");
		        	String date = simpleDateFormat.format(calendar.getTime());
		        	rcell2 = createReportCell(context, date, 2);
                   	emailBody += date+";";
                    rrow.addView(rcell2);
                    rcell3 = createReportCell(context, rez[cnt+2], 4);
                   	// Each body line is "rec;type;date;text;", so the email body is semicolon
                   	// separated.
                   	emailBody += rez[cnt+2]+";";
                    rrow.addView(rcell3);
                    MainLayout.addView(rrow);
                   	rec ++;
                   	emailBody += "\n";
		       		}
	       		
                   	// A final copy is needed so the click listener can capture the body.
                   	final String emailBodyFinal = emailBody;
                	TextView labelSend = createTextCell(context,"SEND EMAIL",1,24,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,100);
                	setTextBlue(labelSend);
                	labelSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	Log.d("SREZ_CALENDAR","\n Click labelSend ..");
                        	String strTo = sql.selectData("EMAIL");
                        	String strGmail = sql.selectData("GMAIL");
                        	// Without a stored recipient, the user is sent to settings instead of
                        	// an email being sent.
                        	if (null != strTo && strTo.length() > 0) {
							                        	Log.d("SREZ_CALENDAR","\n BEFORE SEND EMAIL ..\n\n");	
							                        	
									        	// Passes the Gmail user, the stored password, the
									        	// report body, the recipient and the mode.
									        	asyncEmail = new AsyncEmail(strGmail, sql.selectData("PASSW"), emailBodyFinal, strTo,reportMode);
							                        	Log.d("SREZ_CALENDAR","\n BEFORE NEW THREAD ..\n\n");
							                        	new Thread(new Runnable()
													{
					                                            Handler threadHandler = new Handler(){
					            					                @Override
					            					                public void handleMessage(Message msg) 
					            					                {
					            					                    switch (msg.what)
					            					                    {
					            					                    case 1:
					            						                	Log.d("SREZ_CALENDAR","\n EMAIL STARTED. PAUSE 11 sec ..\n\n");	
				            					                            setPause(11000);				
											                        	Log.d("SREZ_CALENDAR","\n EMAIL BEFORE CANCELLING asyncEmail ..\n\n");	

						            						                if (Settings.email_stat < 0) {
				            						                	Log.d("SREZ_CALENDAR","\n EMAIL CANCELLING asyncEmail ..\n\n");	
			                                               	}
					            					                        break;
							            					                        
					            					                    }
					            					                }
					            					            };

								                        @Override
								                        public void run() {
									                		// Looper.prepare lets Toast and AsyncTask be used on
									                		// this worker thread. Looper.loop at the end keeps
									                		// the thread processing its queue.
									                		Looper.prepare();

								                        	try
								                        	{
				                        						int cnt;
								                              // -1 means pending; sendEmail sets 1 or 0 when it
								                              // finishes.
								                              Settings.email_stat = -1;
	                        								  Log.d("SREZ_CALENDAR","\n EMAIL BEFORE EXECUTE ..\n\n");	
											                  		// 1. execute the AsyncTask
									                              asyncEmail.execute();
			                        						  Log.d("SREZ_CALENDAR","\n EMAIL AFTER EXECUTE ..\n\n");	
									                          // while (--cnt > 0) starting from 10 runs 9 times,
									                          // so the thread waits up to about 9 s for a status,
									                          // stopping early once one is set.
									                          cnt = 10;
											                  while (--cnt > 0) {
											                		// 2. wait till the email status is set
								                                setPause(1000);
											                	   if (Settings.email_stat >= 0)
											                		   break;
											                   }
								                              // A status still at -1 after the wait means no
								                              // result arrived. The task is cancelled with
								                              // interruption and the user is told.
								                              switch (Settings.email_stat) {
								                              case 0:
								                            	  Toast.makeText(VELNORO.this, "Email was not sent !!", Toast.LENGTH_LONG).show();
								                            	  break;
								                              case 1:	                            	  
								                            	  Toast.makeText(VELNORO.this, "Email was sent successfully ..", Toast.LENGTH_LONG).show();
							                            	  break;
								                              case -1:
								                              default:
											                Log.d("SREZ_CALENDAR","\n EMAIL BEFORE CANCELLING asyncEmail ..\n\n");	
							                                	asyncEmail.cancel(true);
	                        								  Toast.makeText(VELNORO.this, "Email was cancelled !!", Toast.LENGTH_LONG).show();    
						                                	  Log.d("SREZ_CALENDAR", "\n EMAIL CANCELLING asyncEmail ..\n\n");
							                            	  break;	                            	  
								                              }
							                                }
							                                catch (Exception ex) 
							                                {
							                                	  Log.d("SREZ_CALENDAR", "\n CANCELLING EXCEPTION ..\n\n");
							                                	  ex.printStackTrace();
							                                }			
								                        
									                		   Looper.loop();
								                        } 

								                    }).start(); 
						                        	Log.d("SREZ_CALENDAR","\n AFTER NEW THREAD ..\n\n");	
										        } else {
										       renderSettings();                                                   	
			     						        }
                        }
                	});                	
                	MainLayout.addView(labelSend);
                	addAds(8);
		  }
	  }
	  
	  /**
	   * Sleeps the calling thread. An interrupt ends the pause early and is only printed.
	   */
	  private static void setPause(int msec) {
		  try {
			Thread.sleep(msec);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	  }
	  
	  /**
	   * Rebuilds helper from currentDate and repaints every cell. indicator_cell_month tracks the
	   * 1-based month of the cell being painted. It starts as the 0-based month index, which in
	   * 1-based terms is the previous month, and steps forward each time a day 1 is met. Example:
	   * index 4 keeps 4 for the leading days, becomes 5 after the first 1 and 6 after the next
	   * month's 1.
	   */
	  public void renderCalendar() {
  	int cellRow, cellColumn;
  	helper = new MonthDisplayHelper(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), Calendar.MONDAY);
      boolean within_month = false;  
      int indicator_cell_year = helper.getYear();
      int indicator_cell_month = helper.getMonth();
      int indicator_cell_date = 0;
    	
		SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
        String monthName = monthDate.format(currentDate.getTime());
        String text = "";
		labelMonth.setText(monthName);
		labelYear.setText(""+indicator_cell_year);
    	// Index 0 read as 1-based is month 12 of the previous year, so the leading days of a
    	// January grid are keyed to December.
    	if (indicator_cell_month == 0) {
    		Log.d("SREZ_CALENDAR", "MONTH IS ZERO, monthName:" + monthName+" year:"+indicator_cell_year);
    		indicator_cell_month = 12;
    		indicator_cell_year --;
    	}
    		// Cells are walked row by row, so the month counter advances in date order.
    		for (View cell : cells) {	
    		cellRow = Integer.valueOf(cell.getTag().toString()) / NUM_COLUMNS;
    		cellColumn = Integer.valueOf(cell.getTag().toString()) % NUM_COLUMNS;
    		int special_cell = 0;
	    		if ((0 == cellColumn) ) {
	              	special_cell = WEEK_NUM;            
		    		if (0 != cellRow) {
			             Calendar calendar = Calendar.getInstance();
			    		// Calls helper.getDayAt with cellColumn - 1 and builds a date from it with
			    		// the current indicator year and month. Its WEEK_OF_YEAR, in two digits,
			    		// labels the row. The value also lands in indicator_cell_date, which the
			    		// day-1 check below compares against.
			    		indicator_cell_date =  helper.getDayAt(cellRow-1, cellColumn-1);
			            calendar.set(indicator_cell_year , indicator_cell_month - 1, indicator_cell_date);
							text = String.format("%02d",calendar.get(Calendar.WEEK_OF_YEAR));		            	
		    		}
		    	} else 
		    		if ((NUM_COLUMNS) == cellColumn + 1) {
		            	special_cell = WEEK_END;            
		    		}
		    	if (0 == cellRow) {		    
	                // OR keeps the WEEK_NUM or WEEK_END bit on the header's first and last cells.
	                special_cell |= WEEK_DAY;                
		    		if (cellColumn == 0) {
		    			text = "w / day";
		    		 } else {
			             Calendar calendar = Calendar.getInstance();
			             // Column c passes c + 1: column 1 gives 2 (Monday), and column 7 gives 8,
			             // which the lenient Calendar rolls over to Sunday. "EE" gives the short
			             // day name in the default locale.
			             calendar.set(Calendar.DAY_OF_WEEK,cellColumn+1);	// for day of week use 1->"Su" .. 7->Sa
		  	             SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE");
		  	             text = simpleDateFormat.format(calendar.getTime());
		    			 }
		    	 } else {
		    		 	within_month = helper.isWithinCurrentMonth(cellRow-1, cellColumn-1);
		    		 	// The month steps only when a day 1 appears and the date recorded before
		    		 	// it was not already 1. It moves from 12 to 1 with a year increment across
		    		 	// December.
		    		 	if (1 != indicator_cell_date)
		    		 		if (1 == helper.getDayAt(cellRow-1, cellColumn-1))
		    		 			if (12 == indicator_cell_month){
		    		 				indicator_cell_month = 1;
		    		 				indicator_cell_year ++;
		    		 			} else
		    		 				indicator_cell_month ++;
		            	// This date, with the tracked month and year, forms the cell's yyyyMMdd
		            	// key in renderCell.
		            	indicator_cell_date = helper.getDayAt(cellRow-1, cellColumn-1);
		    	 }
		    	renderCell(cell, indicator_cell_year, indicator_cell_month, indicator_cell_date, within_month, special_cell, text);	
	    }
  }
  
  public int getCurrentYear() {
      return currentDate.get(Calendar.YEAR);
  }
  
  public int getCurrentMonth() {
      // 1-based, unlike Calendar.MONTH and the month parameter of goToYearMonthDay.
      return currentDate.get(Calendar.MONTH)+1;
  }
  
  public int getCurrentDay() {
      return currentDate.get(Calendar.DAY_OF_MONTH);
  }
  
  public int getCurrentWeekday() {
      return currentDate.get(Calendar.DAY_OF_WEEK);
  }
  
  public Calendar getCurrentDate() {
      return currentDate;
  }
  
  /**
   * month is 0-based, as in Calendar.set, and out-of-range values roll into adjacent years. The
   * time of day in currentDate is kept.
   */
  public void goToYearMonthDay(int year,int month, int day) {
      currentDate.set(year, month, day);
      renderCalendar();
  }
  
  public void goToPreviousYear() {
      // The navigation helpers each change currentDate by one unit and repaint. Calendar.add
      // clamps the day, so day 31 moved into a 30-day month becomes 30.
      currentDate.add(Calendar.YEAR, -1);
      renderCalendar();
  }
  
  public void goToNextYear() {
      currentDate.add(Calendar.YEAR, 1);
      renderCalendar();
  }
  
  public void goToPreviousMonth() {
      currentDate.add(Calendar.MONTH, -1);
      renderCalendar();
  }
  
  public void goToNextMonth() {
      currentDate.add(Calendar.MONTH, 1);
      renderCalendar();
  }
  
  public void goToPreviousDay() {
      currentDate.add(Calendar.DAY_OF_MONTH, -1);
      renderCalendar();
  }
  
  public void goToNextDay() {
      currentDate.add(Calendar.DAY_OF_MONTH, 1);
      renderCalendar();
  } 
  
  public void goToToday() {
      Calendar today = Calendar.getInstance();
      // Sets only year, month and day, so currentDate keeps its time of day.
      currentDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
      renderCalendar();
  }
  
  public void setListener(CalendarOnTouchListener listener) {
      // Stores the listener.
      this.listener = listener;
  }
  
  public interface CalendarOnTouchListener {
      /**
       * Callback type for a day tap, given year, month and day.
       */
      public void onClick(int year, int month, int day);
  }
  
  /**
   * Schedules the ALARM_ACTION broadcast 3000 ms from now with RTC_WAKEUP; eventSeconds appears
   * only in the log. The receiver registered in onCreate turns the broadcast into the "Alarm
   * Received" toast. Setting again with the same pendingIntent replaces the earlier alarm.
   */
  public void setStandaloneAlarm() {  
  	final int startTime = 3000;
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.add(Calendar.MILLISECOND, startTime);    
   Log.d("SREZ_CALENDAR", "CURR MILLISEC:"+calendar.getTimeInMillis()+" ALARM IN:"+(eventSeconds - calendar.getTimeInMillis()));
  
  	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
  }
  
  /**
   * Runs on AsyncEmail's worker thread. Builds a Mail from the Gmail user name and the stored
   * PASSW, and sends it to strTo with subject "Report" and a body prefixed by the report kind. The
   * outcome goes into Settings.email_stat, 1 on success and 0 on failure or exception, which the
   * waiting thread in renderReport polls.
   */
  public void sendEmail(String addr, String emailBody, String strTo) {    	
          Mail m = new Mail(addr, sql.selectData("PASSW"));

          String[] toArr = { strTo };
          m.setTo(toArr);
          m.setFrom(addr+"@gmail.com");
          m.setSubject("Report");
          // reportMode is read when the email is sent, not when the task was created.
          m.setBody(((REPORT == reportMode)?"REPORT\n":"REPORT ALL\n")+emailBody);

    		Log.d("SREZ_CALENDAR","EMAIL: ADDRESS:" + addr);
		try {
			if (m.send()) {
                Settings.email_stat = 1;            
                Toast.makeText(this, "Email was sent successfully ..", Toast.LENGTH_LONG).show();
			} else {        
                Settings.email_stat = 0;                    
                Toast.makeText(this, "Email was not sent !!", Toast.LENGTH_LONG).show();
			}
			Log.d("SREZ_CALENDAR","AFTER SEND");
			} catch (Exception e) {              
            	Settings.email_stat = 0;                    
                Toast.makeText(this, "There was a problem sending the email !!", Toast.LENGTH_LONG).show();
				Log.d("SREZ_CALENDAR", "Could not send email !!", e);
			}	
  }   
  
  /** Отправляет отчёт через sendEmail в фоновом потоке */
  class AsyncEmail extends AsyncTask<Void, Void, Void> {
	  /**
	   * Captured at construction and handed unchanged to sendEmail.
	   */
	  private final String gmailUser, emailBody, to;

	  AsyncEmail(String gmailUser, String passw, String emailBody, String to, int reportMode) {
		  this.gmailUser = gmailUser;
		  this.emailBody = emailBody;
		  this.to = to;
	  }

	  /**
	   * The task produces no result; success or failure travels through Settings.email_stat, which
	   * sendEmail sets.
	   */
	  @Override
	  protected Void doInBackground(Void... params) {
		  // sendEmail shows toasts, which need a Looper on this thread
		  if (null == Looper.myLooper())
			  Looper.prepare();
		  sendEmail(gmailUser, emailBody, to);
		  return null;
	  }
  }

// DATABASE SD CARD BACKUP CODE  
  private int exportDb() 
  {
      // Both streams start as null so the finally block can close whichever of them was opened.
      InputStream myInput = null;
      OutputStream myOutput = null;
      try 
      {
          // Copies the database file to <external storage>/dB/<DATABASE_NAME>.db, the same path
          // restoreDB reads.
          String dbPath = getDatabasePath(SREZSQL.DATABASE_NAME).getPath();
          String sdPath = Environment.getExternalStorageDirectory().getPath();
          myInput = new FileInputStream(dbPath);
          File backupDir = new File(sdPath + "/dB");
          if(!backupDir.exists())
          {
              backupDir.mkdirs();
          }
          // Checking again after mkdirs catches a directory that could not be created. This is the
          // only path that returns 0.
          if(!backupDir.exists())
          {
              myInput.close();
              Log.d("SREZ_CALENDAR", "SD_CARD PATH CREATION FAILED !!");
  			Toast.makeText(this, "SD_CARD PATH CREATION FAILED !!", Toast.LENGTH_LONG).show();		
              return 0;
           
          }
          // Open the backup file as the output stream
          myOutput = new FileOutputStream(backupDir.getPath()+"/"+SREZSQL.DATABASE_NAME+".db");
          // Transfer bytes from the input file to the output file
          byte[] buffer = new byte[1024];
          int length;
          // read returns -1 at the end of the file, so the loop copies in chunks of up to 1 KB
          // until the whole file is written.
          while ((length = myInput.read(buffer))>0)
          {
              myOutput.write(buffer, 0, length);
          }
          // Close the streams
          myOutput.flush();
          myOutput.close();
          myInput.close();
          
		Toast.makeText(this, "Backup Done Succesfully ..\n"+backupDir.getPath()+"/"+SREZSQL.DATABASE_NAME+".db\n", Toast.LENGTH_LONG).show();		
        Log.d("SREZ_CALENDAR", "\nBackup Done Succesfully ..\n"+backupDir.getPath()+"/"+SREZSQL.DATABASE_NAME+".db\n");
          
      }
      catch (FileNotFoundException e) 
      {
      	Toast.makeText(this, "ERROR "+e, Toast.LENGTH_LONG).show();		
          e.printStackTrace();
      } 
      catch (IOException ioe)
      {
        	Toast.makeText(this, "ERROR "+ioe, Toast.LENGTH_LONG).show();		
          ioe.printStackTrace();
      }
      finally
      {
          // closes what an error left open
          try { if (myInput != null) myInput.close(); if (myOutput != null) myOutput.close(); } catch (IOException e) {}
      }
      // Also returns 1 after a caught error; only the toast tells the two cases apart.
      return 1;
  }
  
  // DATABASE SD CARD RESTORE CODE  
  private int restoreDB() 
  {
      FileChannel src=null;
      FileChannel dst=null;
      try 
      {
          // Reads the file written by exportDb and overwrites the live database file with it.
          String backupPath = Environment.getExternalStorageDirectory().getPath()+"/dB";
              File currentDB = getDatabasePath(SREZSQL.DATABASE_NAME);
              File backupDB = new File(backupPath+"/"+SREZSQL.DATABASE_NAME+".db");
             
              src=new FileInputStream(backupDB).getChannel();
              dst=new FileOutputStream(currentDB).getChannel();
              // Opening currentDB with FileOutputStream truncates it, and transferFrom then writes
              // src.size() bytes from position 0, so the database file ends up an exact copy of
              // the backup.
              dst.transferFrom(src, 0, src.size()); 
              src.close();
              dst.close();
              Toast.makeText(getBaseContext(), "Backup Restored Succesfully ..\n"+backupPath+"/"+SREZSQL.DATABASE_NAME+".db", Toast.LENGTH_LONG).show();
              Log.d("SREZ_CALENDAR", "\nBackup Restored Succesfully ..\n"+backupPath+"/"+SREZSQL.DATABASE_NAME+".db\n");
          
      } 
      catch (Exception e) 
      {
          Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
          e.printStackTrace();
      }
      finally
      {
          // closes what an error left open
          try { if (src != null) src.close(); if (dst != null) dst.close(); } catch (IOException e) {}
      }
      // Returns 1 whether or not the restore succeeded; only the toast reports the difference.
      return 1;
  }
  
  
  /**
   * Adapter holding a list of weekday names and a LayoutInflater taken from the given context.
   * getCount returns 0, so any view bound to it lists no items.
   */
  class BoxAdapter extends BaseAdapter {  
	    Context ctx;  
	    LayoutInflater lInflater;  
	    String[] objects = new String[]{
	    	      "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"	    	      
	    	    };
	 
	    BoxAdapter(Context context) {  
	    	Log.d("SREZ_CALENDAR","BoxAdapter: CONSTRUCTOR");  
	      ctx = context;  
	      lInflater = (LayoutInflater) ctx  
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    }  
	 
	    @Override  
	    public int getCount() {  
	      return 0;  
	    }  
	 
	    @Override  
	    public Object getItem(int position) {  
	      return 0;  
	    }  
	 
	    @Override  
	    public long getItemId(int position) {  
	      return position;  
	    }  
	 
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	    	Log.d("SREZ_CALENDAR","BoxAdapter: getView");  
	      // Returns the recycled view as it was given, without inflating or filling one.
	      View view = convertView;
	      return view;  
	    }  
	    
	  }
  
}
