package data;

import android.database.Cursor;

import java.util.ArrayList;

public class Table{
    private Sqlite sqlite=null;
    public Table(Sqlite sqlite){
        this.sqlite=sqlite;
    }
    /**
     * Columns go in list order as "name type property". With sequenceCreate, a SEQUNCES row
     * starting at SON_ID 0 is inserted after the CREATE runs.
     */
    public void createTable(String tableName,ArrayList<TableColumn> columns,boolean sequenceCreate){
        StringBuilder sql= new StringBuilder();
        sql.append("CREATE TABLE ").append(tableName).append(" (");
        for (int i=0;i<columns.size();i++){
            sql.append(columns.get(i).getName()).append(" ");
            sql.append(columns.get(i).getType()).append(" ");
            sql.append(columns.get(i).getProperty()).append(",");
        }
        // drop the trailing comma and close the column list
        sqlite.execSQL(sql.toString().substring(0,sql.length()-1).concat(")"));
        if (sequenceCreate){
            sqlite.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('"+tableName+"',0)");
        }
    }

    public void addTableColumn(String tableName, TableColumn tableColumn){
        // Presence is a text match of "name type" in the table's stored CREATE sql, after "(",
        // "," or a space, so that a column whose name only ends with this name does not count.
        // ALTER runs only when nothing matches.
        boolean columnExists= isVarmi(sqlite,"SELECT  sql FROM sqlite_master where tbl_name='"+tableName+"' AND replace(replace(sql,'(',' '),',',' ') like '% "+tableColumn.getName()+" "+tableColumn.getType()+"%'") ;
        if(!columnExists){
            String sql="ALTER TABLE "+tableName+" ADD COLUMN "+tableColumn.getName()+" "+tableColumn.getType();
            sqlite.execSQL(sql);
        }
    }
    public boolean isTableNotCreated(String tableName){
        String sql="SELECT * FROM sqlite_master WHERE tbl_name='"+tableName+"'";
        return !isVarmi(sqlite,sql);
    }
    /**
     * Returns true only if the query returns a row. Any exception yields false.
     */
    public boolean isVarmi(Sqlite sqlite, String sql) {
        boolean isVarmi=false;
        try {
            Cursor c = sqlite.dtb.rawQuery(sql, null);
            isVarmi = c.getCount() > 0;
            c.close();
        } catch (Exception ignored) {}
        return isVarmi;
    }

}
