package calnonex.android.resources;

/**
 * One row of a knowledge base folder: a file or a sub-folder.
 */
public abstract class Class_FileOrFolder {

    public abstract boolean isFile();
}
