/*
 * Static helpers for server exchange through Apache HttpClient. They build GBK form posts and
 * multipart uploads to URLs from Config.getDefault(), run them on a client the caller supplies,
 * read the body as GBK text and pull the message element out of the XML reply. login chains
 * getPostByParams, getResContent and parseXml, while postMultiForm returns the raw body. setProxy
 * applies the proxy settings from Config to a client before it is used.
 */
package cn.com.evtevia.offlinetool.pack.util;

import cn.com.evtevia.offlinetool.datamodel.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * @category 网络数据交换工具类
 */
@SuppressWarnings("deprecation")
public class CommunicateUtil {
	private static final Log logger = LogFactory.getLog(CommunicateUtil.class);
	/**
	 * 带返回信息的登录
	 * @param httpclient 实例化client
	 * @param username 用户名
	 * @param password 密码
	 * @return 服务器返回的消息；网络或解析失败时返回错误提示
	 */
	public static String login(HttpClient httpclient, String username, String password){
		try {
			Map<String,String> mapParams = new HashMap<String, String>();
			mapParams.put( "username", username );
			mapParams.put( "password", password );
			// Sends username and password as GBK form fields to the configured login servlet.
			HttpPost httppost = getPostByParams( Config.getDefault().servletLogin, mapParams);
			logger.debug("登录成功，返回xml字符串");
			// Returns the text of the root's message child, which is null if that child is
			// missing, and maps I/O or XML failures to fixed messages.
			return parseXml(getResContent(httpclient, httppost));
		} catch (IOException ex) {
			logger.debug("登录失败"+ex.getMessage());
			return "登录失败,请检查网络";
		} catch (JDOMException ex) {
			logger.debug("登录失败"+ex.getMessage());
			return "登录失败，请检查网络";
		}
	}

    /**
     * 计算字符串的md5摘要（十六进制）
     * @param plainText
     * @return
     */
	public static String md5s(String plainText) {
		// Stays null if no MD5 provider exists, so callers can receive null.
		String str = null;
        try {   
            MessageDigest md = MessageDigest.getInstance("MD5");   
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // on machines with different default encodings.
            md.update(plainText.getBytes());   
            byte b[] = md.digest();   
            
            int value;   
            StringBuffer buf = new StringBuffer("");
            for (int i = 0; i < b.length; i++) {   
                // Turns a signed byte into 0–255 and pads it to two hex digits. For example, byte
                // -1 gives 255 and "ff", byte 10 gives "0a", and 16 digest bytes give 32 lowercase
                // characters.
                value = b[i];
                if(value < 0) value += 256;   
                if(value < 16) buf.append("0");   
                buf.append(Integer.toHexString(value));   
            }   
            str = buf.toString();
        } catch (NoSuchAlgorithmException ex) {
            logger.debug("加密失败");
            ex.printStackTrace();
        }  
        return str;  
    }
	
	/**
	 * 获取返回数据的 字符串形式
	 * @param httpclient
	 * @param httpget
	 * @return
	 * @throws IOException
	 */
	public static String getResContent(HttpClient httpclient, HttpGet httpget) throws IOException {
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		String content = getResContent(entity);
		// Consuming the entity after reading releases the connection so the client can be reused.
		EntityUtils.consume(entity);
		return content;
	}
	
	/**
	 * 获取返回数据的 字符串形式
	 * @param httpclient
	 * @param httppost
	 * @return
	 * @throws IOException
	 */
	public static String getResContent(HttpClient httpclient, HttpPost httppost) throws IOException {
		HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        String content = getResContent(entity);
        EntityUtils.consume(entity);//尽可能保证释放资源
        return content;
	}
	
	/**
	 *  获取返回数据的 字符串形式
	 * @param entity
	 * @return
	 * @throws IOException
	 */
	public static String getResContent(HttpEntity entity) throws IOException {
		
		BufferedReader br = null;
        try {
            // readLine drops line terminators, so the lines are joined without separators. For
            // example, "a\nb" becomes "ab".
            br = new BufferedReader(new InputStreamReader(entity.getContent(), "GBK"));//返回的东西需要 GBK解码
            StringBuilder sb =  new StringBuilder();
            String line = null;
            while( (line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            logger.debug("解析HttpEntity对象内容操作成功");
            return sb.toString();
        } catch (IOException ex) {
            logger.debug("解析HttpEntity对象内容操作成功"+ex.getMessage());
            throw ex;
        } finally {
            // The finally block closes the reader on the exception path too. On success it repeats
            // the close, which has no further effect on a closed reader.
            if(br != null){
                try {
                    br.close();
                    br = null;
                } catch (IOException ex) {
                    logger.debug("文件流关闭操作成出现异常"+ex.getMessage());
                    br = null;
                }
            }
        }
	}
	
	/**
	 * 发送同步请求
	 * @param httpclient
	 * @param actionType
	 * @param destFile
	 * @param md5message
	 * @return
	 * @throws IOException 上传失败
	 */
	public static String postMultiForm(HttpClient httpclient, String actionType, File destFile, String md5message) throws IOException {
		try {
			// Sends four parts: the file as "bin", userid from Config's username, actiontype and
			// md5message.
			HttpPost httppost = new HttpPost(Config.getDefault().servletSubmit);
			MultipartEntity reqEntity = new MultipartEntity();
			FileBody binFile = new FileBody(destFile);
			reqEntity.addPart("bin", binFile);
			reqEntity.addPart("userid", new StringBody(Config.getDefault().username));// 设置id
			reqEntity.addPart("actiontype", new StringBody(actionType));
			reqEntity.addPart("md5message", new StringBody(md5message));
			httppost.setEntity(reqEntity);
			logger.debug("提交附件操作成功");
			return getResContent(httpclient, httppost);//返回字符串
		} catch (IOException ex) {
			logger.debug("提交附件操作失败"+ex.getMessage());
			throw ex;
		}
	}
	
	/**
	 * Adds one form pair per map entry, in HashMap key order, which is not fixed. An empty map
	 * gives an empty GBK-encoded body.
	 */
	public static HttpPost getPostByParams(String url,Map<String, String> params) throws UnsupportedEncodingException{  
	    HttpPost httppost = new HttpPost(url);  
	    List<NameValuePair> nvps = new ArrayList <NameValuePair>();  
	    Set<String> keySet = params.keySet();  
	    for(String key : keySet) {  
	        nvps.add(new BasicNameValuePair(key, params.get(key)));  
	    }
	    httppost.setEntity(new UrlEncodedFormEntity(nvps, "GBK")); //GBK
	    return httppost;  
	} 
	
	/**
	 * 解析返回的xml数据
	 * @param content
	 * @return 根元素下 message 子元素的文本
	 * @throws IOException
	 * @throws JDOMException
	 */
	public static String parseXml (String content) throws IOException, JDOMException{
		SAXBuilder builder = new SAXBuilder();
		// 不解析外部实体和外部DTD
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// JDOM 1 按实体展开的开关设置 external-general-entities，所以同时关闭实体展开
		builder.setExpandEntities(false);
        Reader reader = new StringReader(content);
        Document doc = builder.build(reader);
        // The root element's name is not checked. Only a direct child named "message" is read.
        return doc.getRootElement().getChildText("message");
	}

	/**
	 * 设置Client的代理
	 * @param httpclient
	 */
	public static void setProxy( HttpClient httpclient ) {
		
		Config cfg = Config.getDefault();
		// Every request made later through this client goes via this host and port.
		HttpHost proxy = new HttpHost( cfg.proxyIP, cfg.proxyPort );
        httpclient.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY , proxy );    
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "user_agent");
        if ( cfg.needProxyPwd ) {
        	((DefaultHttpClient) httpclient).getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),  
            new UsernamePasswordCredentials( cfg.proxyUsername, cfg.proxyPwd ));  
        }
	}
	
}
