package data;

/**
 * One column of a local SQLite table as Table writes it: "name type property".
 */
public class TableColumn {
    private String name;
    private String type;
    private String property;

    public TableColumn(String name, String type, String property) {
        this.name = name;
        this.type = type;
        this.property = property;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProperty() {
        return property;
    }
}
