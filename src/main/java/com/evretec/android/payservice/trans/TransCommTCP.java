/*
 * Carries one request and its reply over a TCP socket. A PreConnect variant opens the socket and
 * its streams, CommitTrans frames the request with a two-byte length, sends it and reads back one
 * length-prefixed reply, and FinishTrans closes everything. The socket and streams are shared
 * fields, so calls must follow that order and one instance serves one connection at a time.
 * Failures surface as TransException: code 1 for connect and send, code 4 for receive. Progress
 * text goes to the optional TransCommUI.
 */
package com.evretec.android.payservice.trans;

import android.util.Log;

import com.ixvazo.utils.BytesImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class TransCommTCP implements TransCommInterface{
	
	private static final String TAG = "TransCommTCP";
	
	private TransCommUI transCommUI = null;
	
	Socket conn = null;
	OutputStream os = null;
	InputStream	is = null;
	
	public TransCommTCP(){
		transCommUI = null;
	}
	
	public TransCommTCP( TransCommUI transCommUI  ){
		this.transCommUI = transCommUI;
	}

	/**
	 * Closes input, output and socket in that order, nulling each field only after its close
	 * succeeds; a failed close is printed and the next resource is still tried.
	 */
	private void SafeClose()
	{
		if (is != null){
			try {
				is.close();
				is = null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (os != null){
			try{
				os.close();
				os = null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (conn != null){
			try {
				conn.close();
				conn = null;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Connects to the built-in default address; any failure is printed and reported as false.
	 */
	private boolean ConnectServer(){
		boolean bRet = false;
		try {
			// default server
			conn = new Socket("203.0.113.10", 5559);
			os = conn.getOutputStream();
			is = conn.getInputStream();
			bRet = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	
	private boolean ConnectServer( String serverIP, int port ){
		boolean bRet = false;
		try {
			conn = new Socket(serverIP, port);
			os = conn.getOutputStream();
			is = conn.getInputStream();
			bRet = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	@Override
	public byte[] CommitTrans( byte[] isoIn ) throws TransException {	
		
		//增加2位TCP链路协议的长度头
    	byte[] transPack = new byte[isoIn.length + 2]; 		//2字节len + 后面的交易包体
    	// The header is the body length in big-endian order, e.g. 300 bytes gives 0x01 then 0x2C
    	// (1*256 + 44).
    	int totleLen = isoIn.length;
    	transPack[0] = (byte)( totleLen/256 );
    	transPack[1] = (byte)( (totleLen%256) & 0xFF );
    	System.arraycopy(isoIn, 0, transPack, 2, isoIn.length);
		
		//发送数据
    	
		this.ShowStat(TransCommUI.InfoType.PROGRESS, ("成功连接中心\r\n"+ "正在发送数据..."));
		Log.d(TransCommTCP.TAG, "Send:"+transPack.length);
		
		try {
			// os is null unless a PreConnect call succeeded.
			os.write(transPack);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw new TransException(1, "发送数据异常.");
		}

		//接收回应数据包
    	this.ShowStat(TransCommUI.InfoType.PROGRESS, ("成功连接中心\r\n"+ "正在接收数据..."));	
    	// The reply is parsed by a state machine: nRcvSta 1 reads the length high byte, 2 the low
    	// byte, 3 body bytes, and 4 ends the loop. nNeedRcv sizes each read and starts at 2 for
    	// the header.
    	byte[] bufRcv = new byte[2048];
    	BytesImpl refBufRcv = new BytesImpl(bufRcv);
    	int nRcvLen=0;
    	int nRcvSta=1;
    	int nNeedRcv = 2;

		// The 60-second limit is measured from startTime for the whole reply and is not reset
		// after each read. Availability is polled every 100 ms, and an interrupt during the sleep
		// is swallowed.
		int timeoutS = 60;
		long startTime = System.currentTimeMillis();
    	try{  
	    	byte[] tmpRcv;
	    	int nRecvRet;
    		while(true)
    		{
    			System.out.println("等待TCP数据...");
    			
    			//取无重复的新数据。
    			tmpRcv = new byte[nNeedRcv];
	    		
	    		while ( is.available()<=0){
			    	if (timeoutS > 0)
			    	{
				    	if ((System.currentTimeMillis()-startTime) > timeoutS*1000)
			    		{
				    		Log.i(TransCommTCP.TAG, "CommitTrans timeout");
			    			throw new TransException(4, "接收数据异常.");
			    		}
			    	}
	    			try {  
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace(); 
					}
		    	}
		    	
    			nRecvRet = is.read(tmpRcv,0,tmpRcv.length);
    			Log.i(TransCommTCP.TAG, "CommitTrans read call! ret : " + nRecvRet); 
    			// A negative count means the peer closed the stream before a full reply arrived.
    			if ( nRecvRet < 0 ) {
    				throw new TransException(4,  "接收数据异常.");
    			}

    			BytesImpl refRcv = new BytesImpl(tmpRcv);
    			try {
    				Log.d(TransCommTCP.TAG, "Rcv:"+refRcv.getHexString(tmpRcv.length));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw new TransException(4,  "接收数据异常.");
				}
    			refRcv.setCurIndex(0);
    			while ( true && refRcv.IsEOF() == false )
    			{
    				// Stops at nRecvRet because read may fill only part of tmpRcv.
    				if (refRcv.getCurIndex() >= nRecvRet)
    				{
    					break;
    				}
    				
	    			byte rcvb = refRcv.getbyte();  			
	    			
	    			switch(nRcvSta)
	    			{
		    			case 1:	// len high 接收高字节长度
		    				nRcvLen += ((rcvb&0xFF)*256);
		    				nNeedRcv = 1;
		    				nRcvSta++;
		    				break;
		    			case 2: // len low 接收低字节长度，并计算数据总长度
		    				nRcvLen += (rcvb&0xFF);
		    				nNeedRcv = nRcvLen;
		    				// The default 2048-byte buffer is replaced when the announced length
		    				// is larger, e.g. 0x09 0x00 announces 2304 bytes.
		    				if (nRcvLen > bufRcv.length)
		    				{
		    					bufRcv = new byte[nRcvLen];
		    					refBufRcv = new BytesImpl(bufRcv);
		    				}
		    				nRcvSta++;
		    				System.out.println("=>接收数据状态");
		    				break;
		    			case 3: // recieve data接收数据中，
		    				refBufRcv.addbyte(rcvb);
		    				if (refBufRcv.getCurIndex()==nRcvLen)
		    				{
		    					nRcvSta++;
		    					System.out.println("=>接收完成状态!");
		    				}
		    				break;
	    			}
    			}
    			if ( nRcvSta==4 )
    			{
    				break;
    			}
			}
        	// Returns only the body bytes, without the length header, cut to the count added to
        	// refBufRcv.
        	byte[] retInfo = new byte[refBufRcv.getCurIndex()];
            System.arraycopy(bufRcv,0,retInfo, 0, refBufRcv.getCurIndex());
	        return retInfo;
		}
		catch(IOException e3)
		{
			e3.printStackTrace();

			throw new TransException(4, "接收数据异常.");
		}
	}	
	
	@Override
	public void FinishTrans(){
		//关闭socket
		System.out.println("TCP关闭连接");
		SafeClose();
	}
	
	@Override
	public void PreConnect() throws TransException {
		this.ShowStat(TransCommUI.InfoType.PROGRESS, ("正在连接中心..."));
		System.out.println("PreConnect 1");
		if (!this.ConnectServer()){
			System.out.println("PreConnect fail");
			throw new TransException(1, "连接失败!");
		}
		System.out.println("PreConnect 2");
	}

	private void ShowStat(TransCommUI.InfoType invt, String text)
	{
		// Progress messages are dropped when the instance was built without a UI.
		if ( transCommUI != null ) transCommUI.changeTransDisp(invt, null, text, null);
	}

	@Override
	public void PreConnect(String serverIP, int port) throws TransException{
		this.ShowStat(TransCommUI.InfoType.PROGRESS, ("正在连接中心..."));
		System.out.println("PreConnect 1");
		if (!this.ConnectServer(serverIP, port)){
			System.out.println("PreConnect fail");
			throw new TransException(1, "连接失败!");
		}
		// Only this variant reports a successful connection to the UI.
		ShowStat(TransCommUI.InfoType.PROGRESS, ("连接中心成功!"));
	}
}
