/*
 * Supplies live user-search suggestions to a support SearchView and renders each result row. When
 * the adapter filters, runQueryOnBackgroundThread calls getSuggestion, which sends the typed text
 * to the web search endpoint with the WebView's cookies and the device locale, parses the JSON
 * array reply and turns it into a MatrixCursor with _id, Id, Uid and FriendStatus columns. newView
 * inflates a row, and bindView fills its label and starts a thread that fetches the avatar through
 * downloadAvatar and posts it back to the UI thread. A row click passes the Uid stored in the
 * row's tag to the registered callback.
 */
package com.daldavel.com2ushub.android.key;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.peppermint.PeppermintURL;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchAdapter extends CursorAdapter
{
    /**
     * Callback for a tapped result; it receives the row view and the user's Uid string.
     */
    public interface OnUserSearchClick {
        public void OnClickListener(View view, String uid);
    }
    /**
     * Stays null until setOnUserSearchClick is called, and while it is null row clicks do nothing.
     */
    private OnUserSearchClick onUserSearchClick;
    public void setOnUserSearchClick(OnUserSearchClick userSearchClick) {
        onUserSearchClick = userSearchClick;
    }
    private static final int QUERY_LIMIT = 50;
    private LayoutInflater inflater;
    private SearchableInfo searchable;
    private SearchView searchView;
    
    /**
     * Holds the parsed reply of the latest query; it starts empty and is replaced on each filter
     * run.
     */
    private JSONArray data = new JSONArray();
    private Activity activity;
    /**
     * Starts with no cursor, since rows only arrive from runQueryOnBackgroundThread; the activity
     * is kept so avatar threads can post back to the UI thread.
     */
    public UserSearchAdapter(Activity activity, SearchableInfo searchable, SearchView searchView)
    {
        super(activity, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.searchable = searchable;
        this.searchView = searchView;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }
    
    @Override
    public void bindView(View convertView, Context context, Cursor cursor){
        final ImageView iv = (ImageView) convertView.findViewById(R.id.imageView);
        TextView tv = (TextView)convertView.findViewById(R.id.textView);
        tv.setText(cursor.getString(cursor.getColumnIndex("Id")));
        final String uid = cursor.getString(cursor.getColumnIndex("Uid"));
        // The avatar address is derived from the Uid, so Uid "42" gives the base URL followed by
        // "search/picture/42".
        final String url = AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "search/picture/" + uid;
        // a recycled row takes only its own user's avatar
        iv.setTag(url);
        
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The download blocks on the network, so it runs on its own thread, one per bind
                // with no caching, and the bitmap is only applied on the UI thread through
                // runOnUiThread.
                final Bitmap bitmap = downloadAvatar(url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the tags still match, a null bitmap from a failed download is
                        // applied too, which leaves the image view blank.
                        if (url.equals(iv.getTag())) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        })).start();
        
        // The row's tag carries the Uid that clickListener reads back as a String.
        convertView.setTag(uid);
        
        // One listener instance serves every row; it tells rows apart only by their view tag.
        convertView.setOnClickListener(clickListener);
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != onUserSearchClick) {
                String uid = (String)v.getTag();
                onUserSearchClick.OnClickListener(v, uid);
            }
        }
        
    };
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent){
        // The layout is inflated without attaching it to the parent; all per-row content is set in
        // bindView.
        final View view = inflater.inflate(R.layout.template_club_list_cell, parent, false);
        
        return view;
    }
    
    /**
     * Runs on the filter's worker thread, so the blocking HTTP request in getSuggestion is allowed
     * here; a failed request yields an empty cursor and so no suggestions.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        data = getSuggestion(constraint);
        int c = 0;
        
        // CursorAdapter needs an _id column, filled here from a running counter.
        String[] cols = new String[] {
                BaseColumns._ID,
                "Id",
                "Uid",
                "FriendStatus"
        };
        
        MatrixCursor cursor = new MatrixCursor(cols);
        
        String[] arr = new String[4];
        
        int len = data.length();
        for (int i = 0; i < len; ++i) {
            try {
                final JSONObject obj = data.getJSONObject(i);
                // The counter advances before the fields are read, so an entry missing a key is
                // skipped but still uses an id: entries 0 and 2 valid and 1 lacking Uid give ids 0
                // and 2.
                arr[0] = String.valueOf(c++);
                
                arr[1] = obj.getString("Id");
                arr[2] = obj.getString("Uid");
                arr[3] = obj.getString("FriendStatus");
                cursor.addRow(arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return cursor;
    }
    
    /**
     * Returns the server's JSON array for the constraint, or an empty array if anything in the
     * request or parsing throws.
     */
    private JSONArray getSuggestion(CharSequence constraint)
    {
        JSONArray json = new JSONArray();
        try {
            // A null constraint becomes the text "null" through string concatenation; spaces
            // encode as "+", so "a b" is sent as word=a+b.
            final String query = URLEncoder.encode(constraint+"", "UTF-8");
            HttpGet httpget = new HttpGet(AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "search/ajax_get_search_user" + "?word="+query);
            
            
            DefaultHttpClient httpclient = new DefaultHttpClient();
            
            
            // Copies the cookies the WebView holds for that URL into this client; the string is
            // split on ";" and each piece on its first "=" only, so values containing "=" stay
            // whole, while a piece with no "=" throws and ends in the empty result.
            String cookieString = CookieManager.getInstance().getCookie(PeppermintURL.PEPPERMINT_COOKIE_URL);
            if (null != cookieString) {
                String[] cookies = cookieString.split(";");
                
                CookieStore cookieStore = httpclient.getCookieStore();
                for (String cookie : cookies) {
                    String[] arrCookie = cookie.split("=", 2);
                    cookieStore.addCookie(new BasicClientCookie(arrCookie[0], arrCookie[1]));
                }
                httpclient.setCookieStore(cookieStore);
                CookieSpecBase cookieSpec = new BrowserCompatSpec();
                List<Cookie> cookies_ = httpclient.getCookieStore().getCookies();
                // BrowserCompatSpec renders the stored cookies as request headers, and the first
                // one is set on the GET.
                List<Header> headers = cookieSpec.formatCookies(cookies_);
                httpget.setHeader(headers.get(0));
            }
            Locale l = Locale.getDefault();
            // Sends the default locale as language and country, for example "ko" and "KR" give
            // "ko-KR".
            httpget.setHeader("Accept-Language", l.getLanguage()+ "-" +l.getCountry());
            
            // Execute HTTP Get Request
            HttpResponse response = httpclient.execute(httpget);
            
            // The body is read whatever the status code, and lines are joined without separators,
            // which JSON parsing tolerates.
            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            
            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            
            
            // The reply must be a top-level JSON array; an object or an HTML error page throws
            // here and is turned into an empty array.
            json = new JSONArray(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            json = new JSONArray();
        }
        return json;
    }
    
    
    /**
     * Fetches one avatar with the same cookie and language headers as the search request and
     * returns null for a non-200 status, any exception, or data BitmapFactory cannot decode.
     */
    private Bitmap downloadAvatar(String urlString) {
        Bitmap tempBitmap = null;
        try {
            HttpParams params = new BasicHttpParams();
            params.setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            HttpUriRequest httpUriRequest = new HttpGet(urlString);
            
            String cookieString = CookieManager.getInstance().getCookie(PeppermintURL.PEPPERMINT_COOKIE_URL);
            if (null != cookieString) {
                String[] cookies = cookieString.split(";");
                
                CookieStore cookieStore = httpClient.getCookieStore();
                for (String cookie : cookies) {
                    String[] arrCookie = cookie.split("=", 2);
                    cookieStore.addCookie(new BasicClientCookie(arrCookie[0], arrCookie[1]));
                }
                httpClient.setCookieStore(cookieStore);
                
                CookieSpecBase cookieSpec = new BrowserCompatSpec();
                List<Cookie> cookies_ = httpClient.getCookieStore().getCookies();
                List<Header> headers = cookieSpec.formatCookies(cookies_);
                
                httpUriRequest.setHeader(headers.get(0));
            }
            
            Locale l = Locale.getDefault();
            httpUriRequest.setHeader("Accept-Language", l.getLanguage()+ "-" +l.getCountry());
            
            
            HttpResponse response = httpClient.execute(httpUriRequest);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                // The whole body is buffered in memory before decoding.
                BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
                        response.getEntity());
                InputStream is = bufHttpEntity.getContent();
                tempBitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            tempBitmap = null;
        }
        return tempBitmap;
    }
    
    
    
}
