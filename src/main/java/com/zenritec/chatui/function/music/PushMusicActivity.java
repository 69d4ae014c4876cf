/*
 * Searches a music site's song listing by keyword, scrapes song ids, titles and singers out of the
 * returned HTML, and shows the titles in a grid that grows page by page. A search starts from
 * onCreate, the search button, the keyboard action or pull-to-load, each running SearchTask, whose
 * result goes through split into three parallel lists that assignment joins into list_songs.
 * Tapping a song records its id and link-lookup URL and opens a two-choice dialog; onClickAction
 * sets the shared flag i and runs GetUrl, which saves the lookup response to a file, extracts a
 * play link, and either previews it or sends a push message. A Timer reports failure if no
 * MusicEvent reply reaches onEvent first, and onEvent cancels it.
 */
package com.zenritec.chatui.function.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as its own click, dialog-choice, editor-action and pull-to-load listener, so each of those
 * callbacks lands in a method of this class.
 */
public class PushMusicActivity extends BaseActivity implements View.OnClickListener, TipDialog.onActionClickListener, TextView.OnEditorActionListener, SwipeRefreshLayout.OnLoadListener{
	private Button bt_more;
	private EditText editText;
	private String request_url;
	private GridView gv_music;
	/**
	 * Holds the default keyword until the first user search, after which it holds the URL-encoded
	 * text of the search box.
	 */
	private String keyword = "儿歌";
	private File file;
	private Context context;
	/**
	 * Scratch file on external storage that GetUrl writes the link-lookup response into and then
	 * reads back; each lookup overwrites it.
	 */
	private String file_download = Environment.getExternalStorageDirectory() + "/quasara" + ".txt";
	/**
	 * Start offset of the listing request: reset to 1 for a new keyword and raised by 10 per
	 * further page, so pages request 1, 11, 21 and so on; SearchTask also tests it against 1 to
	 * choose between a new adapter and a refresh.
	 */
	private int number = 1;
	/**
	 * Parallel lists filled by split, where index k of each describes the same song; assignment
	 * empties them after copying into list_songs.
	 */
	private List<String> list_id, list_name, list_singer;
	/**
	 * Backing list of the grid adapter; later pages append to it, while a new search replaces it
	 * with a fresh list.
	 */
	private List<Song> list_songs;
	private Song song;
	private MyBaseAdapter<Song> adapter;
	/**
	 * Id of the song last tapped in the grid, used as the content of the push command.
	 */
	private String songIds="";
	private LinearLayout linear;
	private MediaPlayer player;
	private Music music;
	private String play_url;
	/**
	 * Link-lookup URL for the tapped song, passed to GetUrl by either dialog choice.
	 */
	private String pushUrl;
	private SwipeRefreshLayout refresh;
	/**
	 * Mode flag for GetUrl set by onClickAction: 1 means preview then offer push, 0 means push at
	 * once; it also picks which toast shows when no play link is found.
	 */
	private int i=0;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_push);
		AutoLayoutConifg.getInstance().init(this);
		findViewById(R.id.img_left).setOnClickListener(this);
		findViewById(R.id.title_music).setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.linear);
		editText = (EditText) findViewById(R.id.ed_music);
		editText.setOnEditorActionListener(this);
		//获取歌曲链接时使用
		file = new File(file_download);
		refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		// Loading only from the end of the grid, which calls onLoad for the next page.
		refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		refresh.setOnLoadListener(this);
		refresh.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_orange_light);
		// The first page uses the default keyword and offset 1.
		String firstUrl = "http://music.baidu.com/search/song?key="+keyword+"&start="+number;
		// Footer layout inflated to reach its more button, whose visibility split toggles.
		View view_bt = LayoutInflater.from(this).inflate(R.layout.list_botton, null);
		list_id = new ArrayList<String>();
		list_name = new ArrayList<String>();
		list_singer = new ArrayList<String>();
		list_songs = new ArrayList<Song>();
		gv_music = (GridView) findViewById(R.id.gv_music);
		gv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Base of the link-lookup URL; the tapped song's id is appended to it.
			String download_id = "http://play.baidu.com/data/music/songlink?songIds=";
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Both the id and the lookup URL are kept in fields because the dialog answer
				// arrives later, in onClickAction.
				songIds = list_songs.get(position).getId();
				pushUrl = download_id+list_songs.get(position).getId();
				showExtraTip("试听", "推送", "请选择当前操作", PushMusicActivity.this);
			}
		});
		bt_more = (Button) view_bt.findViewById(R.id.bt_more);
		bt_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances one page of 10; SearchTask then appends rather than rebuilding the
				// adapter because number is no longer 1.
				number=number+10;
				String moreUrl = "http://music.baidu.com/search/song?key="+keyword+"&start="+number;
				new SearchTask().execute(moreUrl);
			}
		});
		//linear搜索按钮
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search restarts at offset 1 so SearchTask builds a fresh adapter.
				number = 1;
				// The trimmed text is percent-encoded, so "a b" becomes "a%20b" and "&" becomes "%26".
				keyword = Uri.encode(editText.getText().toString().trim());
				Pattern pattern = Pattern.compile("\\s+");
				Matcher matcher = pattern.matcher(keyword);
				boolean space = matcher.matches();
				// Empty input after trimming gets a prompt toast and no request is made.
				if (keyword.equals(" ") || keyword.length() == 0) {
					GlobalToast.showFailureToast(getApplicationContext(),"请输入关键字查找歌曲",Toast.LENGTH_SHORT);
				} else if (space) {
					GlobalToast.showFailureToast(getApplicationContext(),"关键字格式不正确",Toast.LENGTH_SHORT);
				} else {
					// Fresh lists instead of clear, so the old adapter keeps its own list until
					// SearchTask binds a new adapter.
					list_id = new ArrayList<String>();
					list_name = new ArrayList<String>();
					list_singer = new ArrayList<String>();
					list_songs = new ArrayList<Song>();
					String searchUrl = "http://music.baidu.com/search/song?key="+keyword+"&start="+number;
					new SearchTask().execute(searchUrl);
				}
			}
		});
		// Runs the first search right away; the EventBus registration that follows lets push
		// replies reach onEvent.
		new SearchTask().execute(firstUrl);
		EventBus.getDefault().register(this);
	}
	/* HttpClient 和 HttpGet二次封装*/
	private String doGet(String url){
		// Fetches the page body on a background thread, joining lines without their line breaks; a
		// non-200 status or any exception yields an empty string, which split treats as having no
		// song links.
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		StringBuilder sb = new StringBuilder();
		try {
			HttpResponse response = client.execute(get);
			if(response.getStatusLine().getStatusCode()==200){
				InputStream in=response.getEntity().getContent();
				InputStreamReader reader=new InputStreamReader(in);
				BufferedReader bufferedReader=new BufferedReader(reader);
				String str;
				while((str=bufferedReader.readLine())!=null){
					sb.append(str);
				}
				bufferedReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts the connection manager down on every path, since each call builds its own
			// client.
			client.getConnectionManager().shutdown();
		}
		return sb.toString();
	}
	//获取歌曲id
	private void split(String s,String keyword){
		// Each fragment after a "/song/" marker starts with an id that ends at "?infrom=search";
		// for a page with two song links ss has three parts and ids come from ss[1] and ss[2].
		String[] ss = s.split("/song/");
		if(ss.length>=2){
			for(int i=1;i<ss.length;i++){
				String[] sss = ss[i].split("\\?infrom=search");
				list_id.add(sss[0]);
			}
		}
		if(ss.length>=2){
			String[] ss1 = s.split("\">");
			// Titles are cut from fragments between "\">" and "</a>", skipping the first seven
			// fragments and reading at most one per id found; the ss1.length bound stops early on
			// short pages.
			for(int i=7;i<list_id.size()+7 && i<ss1.length;i++){
				String[] sss1 = ss1[i].split("</a>");
				// Titles carrying <em> highlight tags are stripped of them and trimmed, and a
				// trailing hyphen is dropped.
				if(sss1[0].contains("<em>")){
					String second_replace = sss1[0].replace("<em>", "").replace("</em>", "");
					String new_String = second_replace.trim();
					if(new_String.endsWith("-")){
						new_String = new_String.substring(0, new_String.length()-1);
					}
					// Any null, Null or NULL text is replaced with the search keyword.
					if(new_String.contains("null")){
						new_String = new_String.replace("null", keyword);
					}
					if(new_String.contains("Null")){
						new_String = new_String.replace("Null", keyword);
					}
					if(new_String.contains("NULL")){
						new_String = new_String.replace("NULL", keyword);
					}
					// The last hyphen splits title from singer, so "A-B-C" gives name "A-B" and
					// singer "C"; with no hyphen the keyword is used as the singer.
					if(new_String.contains("-")){
						int index = new_String.lastIndexOf("-");
						list_name.add(new_String.substring(0,index));
						list_singer.add(new_String.substring(index+1,new_String.length()));
					}
					else{
						list_name.add(new_String);
						list_singer.add(keyword);
					}
				}
				else{
					// Same replacements and hyphen split as above, but without tag stripping or
					// trimming, writing back into sss1[0].
					if(sss1[0].contains("null")){
						sss1[0] = sss1[0].replace("null", keyword);
					}
					if(sss1[0].contains("Null")){
						sss1[0] = sss1[0].replace("Null", keyword);
					}
					if(sss1[0].contains("NULL")){
						sss1[0] = sss1[0].replace("NULL", keyword);
					}
					if(sss1[0].contains("-")){
						int index = sss1[0].lastIndexOf("-");
						list_name.add(sss1[0].substring(0,index));
						list_singer.add(sss1[0].substring(index+1,sss1[0].length()));
					}
					else{
						list_name.add(sss1[0]);
						list_singer.add(keyword);
					}
				}
			}
		}
		else{
			// No song marker at all: on the first page this is reported as a network failure and
			// the more button is hidden; on later pages it means the listing ran out.
			if(number==1){
				bt_more.setVisibility(View.GONE);
				GlobalToast.showFailureToast(getApplicationContext(), "当前网络未连接", Toast.LENGTH_SHORT);
				return;
			}
			GlobalToast.showFailureToast(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT);
			bt_more.setVisibility(View.VISIBLE);
		}
	}
	//List<String>适配到List<Song>
	private void assignment() {
		// Copies only as many songs as the shortest list holds, so 20 ids and 18 titles add 18
		// songs.
		int count = Math.min(list_id.size(), Math.min(list_name.size(), list_singer.size()));
		for(int i=0;i<count;i++){
			song = new Song();
			song.setId(list_id.get(i));
			song.setName(list_name.get(i));
			song.setSinger(list_singer.get(i));
			list_songs.add(song);
		}
		// Clearing matters because split bounds its title loop by list_id.size(), so leftover ids
		// would widen the next page's title range.
		list_id.clear();
		list_name.clear();
		list_singer.clear();
	}
	/** 
	 * 从服务器下载文件,用以获取歌曲播放url
	 * @param httpUrl 下载地址
	 * @param localFile 保存的本地文件
	 * @return boolean 是否下载成功
	 */ 
	private static boolean downloadFromHTTP(String httpUrl, File localFile, final Context context) { 
		// Streams the response body into localFile in 4 KB chunks and returns true only when the
		// copy finishes; a bad URL or an IO error returns false.
		URL url;
		OutputStream output = null;
		InputStream input = null;
		HttpURLConnection conn = null;
		boolean state = false;
		try {
			url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// 伪装浏览器来访问百度音乐网站
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			conn.setRequestProperty("Accept", "*/*");
			// 获取服务器响应
			conn.getResponseCode();
			input = conn.getInputStream();
			// createNewFile leaves an existing file in place and FileOutputStream then truncates
			// it, so each lookup replaces the old content.
			localFile.createNewFile();
			output = new FileOutputStream(localFile);// 用输出流往文件中写入
			byte b[] = new byte[1024 * 4];
			int temp;
			String ss = null;
			while ((temp = input.read(b)) > 0) {
				output.write(b, 0, temp);
				ss += ss;
			}
			output.flush();
			state =  true;
		} catch (MalformedURLException e1) {
		} catch (IOException e1) {
		} finally {
			try {
				if(output != null){
					output.close();
				}
				if(input != null){
					input.close();
				}
			} catch (IOException e2) {
			
			}
			if(conn != null){
				conn.disconnect();
			}
			// A failed download removes the file, so GetUrl's read fails and it treats the
			// response as empty.
			if(!state){
				localFile.delete();
			}
		}
		return state;
	}
	//播放url
	private void play_music(String url) {
		// Stops and releases any current player before creating the next, so only one plays at a
		// time.
		if(player!=null){
			player.stop();
			player.release();
		}
		// MediaPlayer.create returns null when the source cannot be set up, reported here as a
		// song that cannot be played.
		player = MediaPlayer.create(this, Uri.parse(url));
		if(player == null){
			GlobalToast.showFailureToast(getApplicationContext(), "该歌曲暂时不能播放", Toast.LENGTH_SHORT);
			return;
		}
		try {
			player.prepare();
		} catch (IllegalStateException | IOException e1) {
		}
		player.start();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Releases and clears the player when the screen is hidden, so play_music later starts
		// with a fresh one.
		if(player != null){
			player.stop();
			player.release();
			player=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player != null){
			player.stop();
		}
		// Pairs with the registration at the end of onCreate.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Handles push replies posted on EventBus: any reply ends loading, cancels the failure timer
	 * and stops preview; a message containing net_music_url_ack counts as success, any other
	 * message as failure.
	 */
	public void onEvent(MusicEvent event){
		String msg = event.getMsg();
		endloading();
		if (msg.contains("net_music_url_ack")) {
			if(timer!=null){
				timer.cancel();
			}
			if(player!=null){
				player.stop();
			}
			GlobalToast.showSuccessToast(getApplicationContext(), "推送成功", Toast.LENGTH_SHORT);
		} else {
			if(timer!=null){
				timer.cancel();
			}
			if(player!=null){
				player.stop();
			}
			GlobalToast.showFailureToast(getApplicationContext(), "推送失败,请稍后再试", Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Shared by both push paths in GetUrl and cancelled by onEvent; each push cancels the previous
	 * timer before arming a new one, so one timeout is pending at a time.
	 */
	private Timer timer;
	
	@Override
	public void onClick(View v) {
		// The back image and the title both close the screen.
		switch (v.getId()) {
		case R.id.img_left  :
		case R.id.title_music  :
			 finish();
			break;
		default :
			break;
		}
	}
	/**
	 * Loads one listing page: shows loading, downloads the HTML off the UI thread, then parses it
	 * and updates the grid on the UI thread.
	 */
	class SearchTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading();
		}
		@Override
		protected String doInBackground(String... params) {
			String url = doGet(params[0]);
			return url;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The keyword is decoded so names and singers filled from it read as typed, not
			// percent-encoded.
			split(result, Uri.decode(keyword));
			assignment();
			// Offset 1 means a new search whose list_songs is a fresh list, so a new adapter is
			// bound; later pages appended to the same list only need a refresh.
			if (number == 1) {
				adapter = new MyBaseAdapter<Song>(list_songs) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						ViewHolder viewHolder;
						Song song = getItem(position);
						// Cells are reused through the ViewHolder tag, so view lookups run only
						// when a cell is first inflated.
						if (convertView == null) {
							convertView = LayoutInflater.from(PushMusicActivity.this).inflate(
									R.layout.item_music,parent,
									false);
							viewHolder = new ViewHolder();
							viewHolder.iv_cover = (ImageView) convertView
									.findViewById(R.id.iv_music);
							viewHolder.tv_musicName = (TextView) convertView
									.findViewById(R.id.tv_musicName);
							convertView.setTag(viewHolder);
						} else {
							viewHolder = (ViewHolder) convertView.getTag();
						}
						// Only the song name is set; the cover view keeps whatever the layout
						// inflated.
						viewHolder.tv_musicName.setText(song.getName());
						return convertView;
					}
				};
				gv_music.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			endloading();
		}
	}
	//试听url和下载地址 
	
	class GetUrl extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// The return value is not checked; onPostExecute reads the file instead and treats a
			// missing one as an empty response.
			downloadFromHTTP(params[0], file, context);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Lines are joined without breaks; any read failure, including a file deleted
				// after a failed download, leaves request_url empty.
				InputStreamReader read = new InputStreamReader(new FileInputStream(file));
				BufferedReader buff = new BufferedReader(read);
				String res;
				String strbuff = "";
				while((res=buff.readLine())!=null){
					strbuff=strbuff+res;
				}
				buff.close();
				request_url=strbuff;
			} catch (Exception e) {
				request_url="";
			}
			// The play link follows the songLink key in the JSON text; with no such key the split
			// yields one part, and i picks the toast for push mode or preview mode.
			String s[] = request_url.split("songLink\":\"");
			if(s.length==1 && i==0){
				GlobalToast.showFailureToast(getApplicationContext(), "该歌曲暂时不能推送", Toast.LENGTH_SHORT);
				return;
			}else if(s.length==1){
				GlobalToast.showFailureToast(getApplicationContext(), "该歌曲暂时不能播放", Toast.LENGTH_SHORT);
				return;
			}
			// The link runs up to the showLink key after it; removing backslashes turns each
			// JSON-escaped \/ back into /.
			String str1 = s[1];
			String action_str = "\",\"showLink\":\"";
			//试听的url
			String strings[] = str1.split(action_str);
			String second_replace = strings[0].replace("\\", "");
			play_url = second_replace;
			// Preview mode: opens a dialog whose first choice stops playback and whose second
			// pushes, then starts playback behind it.
			if(i==1){
				showExtraTip("取消试听", "推送", "正在试听", new TipDialog.onActionClickListener() {
					@Override
					public void onDismissAction() {
					}
					@Override
					public void onClickAction(int position) {
						switch (position) {
						case 0:
							if(player != null){
								player.stop();
							}
							break;
						// Push sends the song command through sendMessage and arms a timeout that
						// reports failure unless onEvent cancels it first.
						case 1:
							loading();
							music = new Music("baidu", songIds);
							Gson gson = new Gson();
							String musicCmd = gson.toJson(music);
							sendMessage("net_music_url:"+musicCmd);
							if(timer!=null){
								timer.cancel();
							}
							timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									// The timer runs on its own thread, so toast and loading work
									// are posted to the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											timer.cancel();
											endloading();
											GlobalToast.showFailureToast(getApplicationContext(), "推送失败", Toast.LENGTH_SHORT);
											if(player != null){
												player.stop();
											}
										}
									});
								}
							}, Chat_C.TIMER_V.intValue());
						// case 1 has no break and falls into default, which only breaks.
						default:
							break;
						}
					}
				});
				play_music(play_url);
			}else{
				// Push mode: loading is skipped if the activity is already finishing, then the
				// same command and timeout as in the preview dialog follow.
				if(!isFinishing()){
					loading();
				}
				// The command text is net_music_url: followed by the Gson JSON of a Music built
				// from the tapped song's id.
				music = new Music("baidu", songIds);
				Gson gson = new Gson();
				String musicCmd = gson.toJson(music);
				sendMessage("net_music_url:"+musicCmd);
				if(timer!=null){
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timer.cancel();
								endloading();
								GlobalToast.showFailureToast(getApplicationContext(), "推送失败,请稍后再试", Toast.LENGTH_SHORT);
							}
						});
					}
				}, Chat_C.TIMER_V.intValue());
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Caches a grid cell's views in its tag.
	 */
	class ViewHolder{
		TextView tv_musicName;
		ImageView iv_cover;
	}
	@Override
	public void onDismissAction() {
	}
	@Override
	public void onClickAction(int position) {
		// Answer from the song dialog: choice 0 sets i to 1 for preview and choice 1 sets i to 0
		// for push, and both run GetUrl on the tapped song's lookup URL.
		switch (position) {
		case 0:
			i=1;
			new GetUrl().execute(pushUrl);
			break;
		case 1:
			i=0;
			new GetUrl().execute(pushUrl);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Same validation and fresh-list search as the search button, run when the keyboard action
		// fires.
		number = 1;
		keyword = Uri.encode(editText.getText().toString().trim());
		Pattern pattern = Pattern.compile("\\s+");
		Matcher matcher = pattern.matcher(keyword);
		boolean space = matcher.matches();
		if (keyword.equals(" ") || keyword.length() == 0) {
			GlobalToast.showFailureToast(getApplicationContext(), "请输入关键字查找歌曲",Toast.LENGTH_SHORT);
		} else if (space) {
			GlobalToast.showFailureToast(getApplicationContext(), "关键字格式不正确",Toast.LENGTH_SHORT);
		} else {
			list_id = new ArrayList<String>();
			list_name = new ArrayList<String>();
			list_singer = new ArrayList<String>();
			list_songs = new ArrayList<Song>();
			// 获取歌曲所需的url
			String searchUrl = "http://music.baidu.com/search/song?key=" + keyword + "&start=" + number;
			new SearchTask().execute(searchUrl);
		}
		// Returning false lets the system also apply its default handling for the action.
		return false;
	}
	@Override
	public void onLoad() {
		// The pull indicator is cleared at once; SearchTask shows its own loading instead.
		refresh.setLoading(false);
		// Like the more button, moves to the next offset of 10 and appends the page.
		number=number+10;
		String moreUrl = "http://music.baidu.com/search/song?key="+keyword+"&start="+number;
		new SearchTask().execute(moreUrl);
	}
}
