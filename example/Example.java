/**
 * A caller of etl_tools_jdbc: lists the tables, runs the SQL and prints its columns and rows.
 * Arguments: JDBC URL, user, password, SQL.
 */
public class Example {
	public static void main(String[] args)
	{
		String tables=etl_tools_jdbc.getTables(args[0],args[1],args[2]);
		System.out.println(tables.isEmpty() ? etl_tools_jdbc.getlastErrorMessage() : "Tables: "+tables);
		if (etl_tools_jdbc.prepareSql(args[0],args[1],args[2],args[3])==0) {
			System.out.println(etl_tools_jdbc.getlastErrorMessage());
			return;
		}
		String[] meta=etl_tools_jdbc.getFieldMetaData();
		for (int i=0;i<etl_tools_jdbc.getFieldCount();i++)
		{
			System.out.println("Column "+meta[i*8]+" "+meta[i*8+1]);
		}
		while (etl_tools_jdbc.fetchData()==1)
		{
			System.out.println(String.join("\t",etl_tools_jdbc.getData()));
		}
		etl_tools_jdbc.finishFetch();
	}
}
