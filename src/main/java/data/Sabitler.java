/*
 * Keeps the SQL Server settings in static fields and builds a jTDS URL from them; an unset field
 * appears as "null" in the URL.
 */
package data;

public class Sabitler {

    public  static  String USERNAME;
    public  static  String PASSWORD;
    public  static  String SERVER;
    public  static  String DBNAME;

    public String conString() {

//      jTDS sürücüsü ile SQL Server bağlantı cümlesi oluşturuluyor.

        return "jdbc:" + "jtds:sqlserver://" + SERVER + ";"
                + "databaseName=" + DBNAME + ";user=" + USERNAME + ";"
                + "password=" + PASSWORD;
    }
}
