/*
 * Sends and receives cluster sync messages over plain TCP sockets. The singleton's constructor
 * listens on the ServerConfig port and starts an accept thread, and each connection is handled on
 * its own thread. broadcast prefixes a message with its 4-byte type and sends it to every cluster
 * entry except this node. Receivers pass the remaining bytes to the processor that
 * addBroadcastProcessor registered for that type.
 */
package com.ixrotor.mis2.cache.server;

import com.ixrotor.mis2.cache.SerializeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 Synchronizer
 * 
 */
public final class Synchronizer {
	/**
	 * 消息类型定义：
	 * 类型:4字节，消息:n字节  
	 */
	public static final int MESSAGE_TYPE_KV_SYNC = 0x00010001; //基本类型缓存同步
	public static final int MESSAGE_TYPE_TABLE_SYNC = 0x00020001; //表格式缓存同步
	
	private static Synchronizer instance = new Synchronizer();
	
	public static Synchronizer getInstance(){
		return instance;
	}
	
	private String serverId = null;
	private List<Cluster> clusters = null;
	private Map<Integer, IBroadcastProcessor> procMap = null;
	
	/**
	 * 服务线程
	 * 
	 *
	 */
	private class ServerThread extends Thread{
		private ServerSocket socket = null;
		
		public ServerThread(ServerSocket socket){
			this.socket = socket;
		}
		
		@Override
		public void run(){
			// Loops for the life of the process; a failed accept is printed and the thread waits
			// for the next connection.
			while(true){
				Socket sock = null;
				try {
					sock = socket.accept();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(sock != null){
					(new ClientThread(sock)).start();
				}
			}
		}
	}
	
	/**
	 * 连接进来的客户线程
	 * 
	 *
	 */
	private class ClientThread extends Thread{
		private Socket socket = null;
		
		public ClientThread(Socket socket){
			this.socket = socket;
		}
		
		@Override
		public void run(){
			try {
				//读取对应消息
				InputStream in = socket.getInputStream();
				byte[] typeBuf = new byte[4];
				in.read(typeBuf, 0, 4);
				int msgType = SerializeUtils.unserializeInt(typeBuf);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int b;
				// The body is everything after the type, up to end of stream, so a sender marks
				// the end by closing its side.
				while((b = in.read()) >= 0){
					baos.write(b);
				}
				baos.flush();
				byte[] msg = baos.toByteArray();
				baos.close();
				in.close();
				socket.close();
				
				//处理消息
				IBroadcastProcessor proc = procMap.get(msgType);
				// Messages whose type has no registered processor are dropped.
				if(proc != null){
					proc.process(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private Synchronizer(){
		try {
			serverId = ServerConfig.getId();
			clusters = ServerConfig.getClusters();
			// procMap is set before the socket opens, so addBroadcastProcessor still works if
			// binding the port throws.
			procMap = new HashMap<Integer, IBroadcastProcessor>();
			
			ServerSocket svrSock = new ServerSocket(ServerConfig.getPort());
			(new ServerThread(svrSock)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void broadcast(int type, byte[] message){
		byte[] fullMsgBuf = new byte[message.length + 4];
		byte[] typeBuf = SerializeUtils.serializeInt(type);
		System.arraycopy(typeBuf, 0, fullMsgBuf, 0, 4);
		System.arraycopy(message, 0, fullMsgBuf, 4, message.length);
		typeBuf = null;
		message = null;
		if(clusters == null){
			return;
		}
		for(Cluster c : clusters){
			// Skipping the entry with this node's id keeps a node from sending to itself; with a
			// null serverId, no entry is skipped.
			if(c.getId().equals(serverId)){
				continue;
			}
			
			c.send(fullMsgBuf);
		}
	}
	
	public void addBroadcastProcessor(int type, IBroadcastProcessor processor){
		procMap.put(type, processor);
	}
}
