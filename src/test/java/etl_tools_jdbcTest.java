/*
 * Tests the static etl_tools_jdbc calls against an in-memory H2 database whose tables are built
 * once before any test. The connect and prepare calls answer 1 on success and 0 on failure, with
 * getlastErrorMessage holding the failure text. After a successful prepareSql, fetchData answers 1
 * for each row until it answers 0, and getData gives the current row as strings.
 */
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.BeforeClass;
import org.junit.Test;

public class etl_tools_jdbcTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes, so
	 * tables created in createTables stay visible to later connections.
	 */
	static final String url="jdbc:h2:mem:etl;DB_CLOSE_DELAY=-1";

	@BeforeClass
	static public void createTables() throws Exception
	{
		try (Connection c=DriverManager.getConnection(url,"sa","secret")) {
			c.createStatement().execute("CREATE TABLE ITEMS(ID INT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(20) NOT NULL, PRICE DECIMAL(8,2));"
				+ "CREATE TABLE ORDERS(ID INT);"
				+ "INSERT INTO ITEMS(NAME,PRICE) VALUES ('pen',1.50),('ink',NULL)");
		}
	}

	@Test
	public void connectAnswersOneOrZeroWithMessage()
	{
		assertEquals(1,etl_tools_jdbc.connect(url,"sa","secret"));
		assertEquals("",etl_tools_jdbc.getlastErrorMessage());
		assertEquals(0,etl_tools_jdbc.connect(url,"sa","wrong"));
		assertTrue(etl_tools_jdbc.getlastErrorMessage().contains("password"));
		assertEquals(0,etl_tools_jdbc.connect("jdbc:nosuchdb:x","sa","secret"));
		assertTrue(etl_tools_jdbc.getlastErrorMessage().contains("No suitable driver"));
	}

	@Test
	public void getTablesEndsWithCreatedTablesOrIsEmptyOnFailedConnect()
	{
		// endsWith lets other names come before ITEMS, and the check expects each name followed by
		// ';'.
		assertTrue(etl_tools_jdbc.getTables(url,"sa","secret").endsWith(";ITEMS;ORDERS;"));
		assertEquals("",etl_tools_jdbc.getTables(url,"sa","wrong"));
	}

	@Test
	public void fetchesEachRowThenZero()
	{
		assertEquals(1,etl_tools_jdbc.prepareSql(url,"sa","secret","SELECT NAME,PRICE FROM ITEMS ORDER BY ID"));
		assertEquals(2,etl_tools_jdbc.getFieldCount());
		assertEquals(1,etl_tools_jdbc.fetchData());
		assertArrayEquals(new String[] {"pen","1.50"},etl_tools_jdbc.getData());
		assertEquals(1,etl_tools_jdbc.fetchData());
		// A SQL NULL price comes back as a Java null, not as a text value.
		assertArrayEquals(new String[] {"ink",null},etl_tools_jdbc.getData());
		assertEquals(0,etl_tools_jdbc.fetchData());
		etl_tools_jdbc.finishFetch();
		// Once finishFetch has run, fetchData answers 0 and leaves a message mentioning the closed
		// state.
		assertEquals(0,etl_tools_jdbc.fetchData());
		assertTrue(etl_tools_jdbc.getlastErrorMessage().contains("closed"));
	}

	@Test
	public void fieldMetaDataHasEightEntriesAColumn()
	{
		etl_tools_jdbc.prepareSql(url,"sa","secret","SELECT * FROM ITEMS");
		String[] meta=etl_tools_jdbc.getFieldMetaData();
		etl_tools_jdbc.finishFetch();
		// ITEMS has three columns with eight entries each, giving 24; column i starts at index
		// i*8.
		assertEquals(24,meta.length);
		assertEquals("ID",meta[0]);
		assertEquals("true",meta[5]);
		assertEquals("NAME",meta[8]);
		assertEquals("CHARACTER VARYING",meta[9]);
		assertEquals("0",meta[14]);
		assertArrayEquals(new String[] {"PRICE","DECIMAL","10","8","2","false","1","false"},java.util.Arrays.copyOfRange(meta,16,24));
	}

	@Test
	public void prepareSqlWithBadSqlAnswersZeroWithMessageAndClosesConnection() throws Exception
	{
		assertEquals(0,etl_tools_jdbc.prepareSql(url,"sa","secret","SELECT * FROM ITEMZ"));
		assertTrue(etl_tools_jdbc.getlastErrorMessage().contains("ITEMZ"));
		// con is read straight from the class to show that a failed prepareSql leaves no open
		// connection behind.
		assertTrue(etl_tools_jdbc.con.isClosed());
	}
}
