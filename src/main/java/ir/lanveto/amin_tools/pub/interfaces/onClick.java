/*
 * Generic click callback that passes the clicked item as an untyped object.
 */
package ir.lanveto.amin_tools.pub.interfaces;

public interface onClick {
    void onClick(Object object);
}
