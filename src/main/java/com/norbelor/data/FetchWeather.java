/*
 * Downloads weather XML over HTTP and fills the WeatherInfo shared through Application with it.
 * fetch returns the response body as text, or null when there is no network, the status is not
 * 200, or the request throws. parse takes that text, resets the shared object and then sets its
 * fields from the attributes of known start tags. Callers usually pass fetch's result straight
 * into parse.
 */
package com.norbelor.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.norbelor.app.Application;
import com.norbelor.utils.NetUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//获取天气的具体信息
public class FetchWeather {

	private WeatherInfo _curWeatherInfo;

	public String fetch(String url,Context context){

		HttpGet httpRequest=new HttpGet(url);

		HttpClient httpClient=null;

		HttpResponse httpResponse=null;

		String strResult = null;

		// 0 表示无网络
		if(NetUtil.getNetworkState(context) != 0){

			try{

				httpClient=new DefaultHttpClient();

				httpResponse=httpClient.execute(httpRequest);

				if(httpResponse.getStatusLine().getStatusCode()==200){
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return strResult;
	}
	//解析天气XML并写入当前天气信息
	public void parse(String xmlString){

		// Null or empty input, such as the null from a failed fetch, leaves the current weather
		// untouched instead of resetting it.
		if(TextUtils.isEmpty(xmlString)){
			return ;
		}

		try{
			_curWeatherInfo = Application.getInstance().getCurWeatherInfo();
			// The reset happens before parsing starts, so an XML error part way through leaves the
			// object holding only the fields read so far.
			_curWeatherInfo.reset();
			//初始化一个新的xml解析器
			XmlPullParser xmlParse = Xml.newPullParser();
			//利用xml解析xml字符串
			xmlParse.setInput(new ByteArrayInputStream(xmlString.getBytes()), "utf-8");

			int evtType = xmlParse.getEventType();
			while(evtType != XmlPullParser.END_DOCUMENT){

				switch(evtType){

				case XmlPullParser.START_TAG:
					if(xmlParse.getName().equals("location")){
						_curWeatherInfo.setCity(xmlParse.getAttributeValue(null, "city"));
					}
					else if(xmlParse.getName().equals("pubDate")){
						_curWeatherInfo.setPubDate(xmlParse.nextText());
					}
					else  if(xmlParse.getName().equals("astronomy")){
						_curWeatherInfo.setSunrise(xmlParse.getAttributeValue(null, "sunrise"));
						_curWeatherInfo.setSunset(xmlParse.getAttributeValue(null, "sunset"));
					}
					else if(xmlParse.getName().equals("atmosphere")){
						// Units are appended as text: a humidity of 65 is stored as "65%", and a
						// missing attribute gives "null%" because Java string concatenation turns
						// the null into text.
						_curWeatherInfo.setHumidity(xmlParse.getAttributeValue(null, "humidity") + "%");
						_curWeatherInfo.setPressure(xmlParse.getAttributeValue(null, "pressure"));
						_curWeatherInfo.setVisibility(xmlParse.getAttributeValue(null, "visibility") + "mi");
					}
					else if(xmlParse.getName().equals("wind")){
						_curWeatherInfo.setWindSpeed(xmlParse.getAttributeValue(null, "speed") + " mp/h");
						_curWeatherInfo.setWindDirection(xmlParse.getAttributeValue(null, "direction"));
					}
					else if(xmlParse.getName().equals("condition")){
						_curWeatherInfo.setTemp(xmlParse.getAttributeValue(null, "temp"));
						_curWeatherInfo.setCondition(xmlParse.getAttributeValue(null, "text"));
						_curWeatherInfo.setConditionId(xmlParse.getAttributeValue(null, "code"));
					}
					else if(xmlParse.getName().equals("forecast")){


						Forecast forcast = new Forecast(xmlParse.getAttributeValue(null, "day"),
								xmlParse.getAttributeValue(null, "date"),
								xmlParse.getAttributeValue(null, "low"),
								xmlParse.getAttributeValue(null, "high"),
								xmlParse.getAttributeValue(null, "code"),
								xmlParse.getAttributeValue(null, "text"));

				       // Each forecast tag appends one entry in document order, so a response with
				       // five forecast elements adds five entries to the list.
				       _curWeatherInfo.getForecastList().add(forcast);		       

					}
					break;
				default:
					break;
				}
				// After nextText for pubDate the parser already sits on that element's end tag, so
				// this call moves on from there without skipping anything.
				evtType = xmlParse.next(); //推进下一个事件并返回它
			}
		}catch(XmlPullParserException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
