// Stand-in for the layout solver's guideline: a widget of no size, at its own position, that others connect to.
package unnamed;

public class Guide extends Widget {
}
