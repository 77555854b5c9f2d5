/*
 * Ties an Owner, a name and a label, all fixed at construction, to an Accessor: the getters return
 * those values, while get hands the object to the delegate from getDelegate and returns its
 * result.
 */
package unnamed;

public final class
PropertyAccessor extends Accessor
{
    private final Owner owner;
    private final String name;
    private final String label;

    public PropertyAccessor(Owner owner, String name, String label) {
        this.owner = owner;
        this.name = name;
        this.label = label;
    }

    @Override
    public final Owner getOwner() {
        return owner;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final Object get(final Object object) {
        return getDelegate().get(object);
    }
}
