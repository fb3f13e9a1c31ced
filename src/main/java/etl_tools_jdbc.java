/*
 * Runs a JDBC query and hands its rows back one at a time, holding the connection, statement,
 * result set and row buffer in static fields shared by all callers. prepareSql connects, runs the
 * query and sizes the buffer. fetchData then fills that buffer once per row until it returns 0,
 * and finishFetch closes the result set and connection. Failures return 0 or an empty string and
 * keep the exception message for getlastErrorMessage.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class etl_tools_jdbc {
	static String connectionUrl;
	static Statement stmt; 
	static ResultSet rs;
	static Connection con;
	/**
	 * Reused for every row, and getData returns this same array, so a caller must copy its values
	 * before the next fetchData overwrites them.
	 */
	static String[] data;
	
	static ResultSetMetaData rsmd;
	static int rsColumnCount=0;
	static int rsRecordCount;
	static String lastErrorMessage;
	
	static public int connect(String connectionUrl,String username,String password)
	{		
		try {
			// Cleared only here, so messages from fetch or metadata calls remain until the next
			// connect.
			lastErrorMessage="";
			con = DriverManager.getConnection(connectionUrl, username, password);
			return(1);
		  
		}
		catch (Exception ex) {
			lastErrorMessage=ex.getMessage();
			return(0);
		}  
				
	}
	
	static public int prepareSql(String connectionUrl,String username,String password,String Sql)
    
	{
		if (connect(connectionUrl,username,password)==0) return(0);
		try {
			  
			stmt = con.createStatement(); 			
			rs = stmt.executeQuery(Sql);		
			rsmd = rs.getMetaData();
			rsColumnCount = rsmd.getColumnCount();
			data=new String[rsColumnCount];
			return(1);
		  
		}
		catch (Exception ex) {
			lastErrorMessage=ex.getMessage();
			try { con.close(); } catch (Exception e) {}
			return(0);
			}  
			
	}
	
	static public int fetchData()
	{		
		int result=0;
		try {
							
			// Gives 1 only when a row was read; end of rows and an exception both give 0, told
			// apart only by the error message.
			if (rs.next()) {
				for (int i=1;i<=rsColumnCount;i++)
				{
				  // JDBC columns are numbered from 1 and the buffer from 0, so column 1 lands in
				  // data[0].
				  data[i-1]=rs.getString(i);
				}
				result=1;
			}
		  
		}
		catch (Exception ex) {
			lastErrorMessage=ex.getMessage();
			}  
		return(result);		
	}
	
	static public void finishFetch()
	{		
		
		try {
			rs.close();
			con.close();
		}
		catch (Exception ex) 
		{		
			lastErrorMessage=ex.getMessage();
		}
	}	
	
	static public String[] getData()
	{
		return(data);		
	}
	
	static public int getFieldCount()
	{
		return(rsColumnCount);		
	}
	
	static public String getlastErrorMessage()
	{
		return(lastErrorMessage);		
	}
	
	
	
	// Eight entries per column: name, type, display size, precision, scale, auto increment, nullable, read only
	static public String[] getFieldMetaData()
	{
		// With 3 columns this holds 24 entries, and column 2's type name sits at index (2-1)*8+1 =
		// 9.
		String[] fieldMetaData=new String[rsColumnCount*8];
		
		
		try {
			
			for (int i=1;i<=rsColumnCount;i++)
			{
			  fieldMetaData[(i-1)*8]=rsmd.getColumnName(i); 
			  fieldMetaData[(i-1)*8+1]=rsmd.getColumnTypeName(i);
			  fieldMetaData[(i-1)*8+2]=Integer.toString(rsmd.getColumnDisplaySize(i));
			  fieldMetaData[(i-1)*8+3]=Integer.toString(rsmd.getPrecision(i));
			  fieldMetaData[(i-1)*8+4]=Integer.toString(rsmd.getScale(i));
			  fieldMetaData[(i-1)*8+5]=Boolean.toString(rsmd.isAutoIncrement(i));
			  // isNullable reports an int code rather than a boolean, so it is kept as a number.
			  fieldMetaData[(i-1)*8+6]=Integer.toString(rsmd.isNullable(i));
			  fieldMetaData[(i-1)*8+7]=Boolean.toString(rsmd.isReadOnly(i));
			}
		}
		catch (Exception ex) {
			lastErrorMessage=ex.getMessage();
		}
		
		return(fieldMetaData);
	}
	
	static public String getTables(String connectionUrl,String username,String password)
	 {	
		String result="";
	    if (connect(connectionUrl,username,password)==0) return(result);
	    try {
	      ResultSet res = con.getMetaData().getTables(null, null, null, 
	        new String[] {"TABLE"});
	      while (res.next()) {
	        // Each name is followed by a semicolon, giving a result like "A;B;", and no tables
	        // gives "".
	        result=result+res.getString("TABLE_NAME") + ";";
	      }
	      
	      res.close();
	      con.close();
	      
	    }
	    catch (Exception ex) {
	    	lastErrorMessage=ex.getMessage();
			try { con.close(); } catch (Exception e) {}
			}  
	    return(result);
	  }
}
