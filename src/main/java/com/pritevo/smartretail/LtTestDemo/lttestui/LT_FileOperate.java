/*
 * Creates an empty file at path + "/" + name, replacing any existing one, then appends byte arrays
 * to it. createFile must succeed before writeData writes anything, and each writeData call opens,
 * writes and closes its own stream.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LT_FileOperate {
	
	private String m_sFileName;
	private String m_sPath;
	private File m_fFile;
    
	public LT_FileOperate(String sPath,String sFileName) {
		m_sFileName = sFileName;
		m_sPath =sPath;
		m_fFile = null;
	}
	
	public boolean createFile() {
		boolean bRet = false;
		if ((m_sFileName != null) && (m_sPath != null)) {
			// A second call keeps the file already created and does not clear it again.
			if (m_fFile != null) {
				System.out.println("createFile file is open now");
				return true;
			}
			
			String fileRoute = m_sPath + "/" + m_sFileName; 
			m_fFile = new File(fileRoute);
			if (m_fFile.exists()) {
				m_fFile.delete();
			}
			try {
				m_fFile.createNewFile();
				bRet = true;
			} catch (IOException e) {
				e.printStackTrace();
				// Reset so that a later createFile can try again.
				m_fFile = null;
			}
		}
		return bRet;
	}
	
	public void writeData(byte []szDataBuffer) throws IOException {
		if (m_fFile == null) {
			System.out.println("writeData fail,m_fFile is null");
			return;
		}
		
		if (szDataBuffer == null) {
			System.out.println("writeData fail,szDataBuffer is null");
			return;
		}
		
		// true appends; a write error propagates after the stream is closed.
		FileOutputStream  out = new FileOutputStream(m_fFile,true);
		try {
			out.write(szDataBuffer);
		} finally {
			out.close();
		}
		return;
	}
	
}
