package unnamed;

/**
 * One status tag in the filter header: its id, its name and whether it is selected.
 */
public final class FilterItem {
    public int id;
    public String name;
    public boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A new item starts unselected.
     */
    public void initState() {
        selected = false;
    }
}
