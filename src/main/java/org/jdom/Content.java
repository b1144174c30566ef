package org.jdom;

import java.io.Serializable;

public abstract class Content implements Cloneable, Serializable{
	// Reference to parent
	protected   Parent parent = null;

	/*
	 * 	State of nodes. 
	 * */
	public static final int INS = 3;
	public static final int DEL = 2;
	public static final int MOD = 1;
	public static final int NON = 0;

	// Constructor
	protected Content() {
	}

	/**
	 * This returns the parent of this Content, which may be <code>null</code>.
	 * 
	 * @return <code>Parent</code> parent of Content
	 */
	public Parent getParent() {
		return parent;
	}

	/**
	 * This returns the parent of this Content if its parent is a
	 * <code>Element</code>, else <code>null</code>.
	 * 
	 * @return <code>Element</code> - owning element
	 */
	public Element getParentElement() {
		Parent parent = getParent();
		// A null parent also fails instanceof, so this returns null then too.
		return (Element) ((parent instanceof Element) ? parent : null);
	}

	/**
	 * This sets the parent of this Content.
	 * 
	 * @param parent
	 *            the new parent
	 */
	protected Content setParent(Parent parent) {
		// Only this side of the link is set; the parent's children are not touched here.
		this.parent = parent;
		return this;
	}

	/**
	 * This returns the owning <code>Document</code> of this Content, which may
	 * be <code>null</code> if the content is not currently assigned to a
	 * <code>Document</code>.
	 * 
	 * @return <code>Document</code> - owning document
	 */
	public Document getDocument() {
		if (parent == null)
			return null;
		return parent.getDocument();
	}

	/**
	 * This returns whether the two Contents are equal; which is whether they
	 * refer to the very same object.
	 * 
	 * @param ob
	 *            object to compare to
	 */
	@Override
	public final boolean equals(Object ob) {
		// Two contents with equal values still differ; final keeps subclasses consistent with
		// hashCode.
		return ob == this;
	}

	/**
	 * Return the <code>hashCode</code> of the object. This will use the default
	 * <code>hashCode</code> from the Object class and will remain consistent
	 * through the life of the object (there is no modification of the
	 * <code>equals</code> value).
	 * 
	 * @return <code>int</code> - hashCode for object
	 */
	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	/*
	 *   Returns the textual value of this content.
	 * */
	public abstract String getValue();

	/**
	 * This returns a shallow copy of the Content. It performs the same
	 * cloning operation as <code>Object.clone()</code> but casts the result to
	 * Content. The <code>parent</code> of the cloned Content will be
	 * <code>null</code>.
	 * 
	 * @return <code>Object</code>- clone of the Content.
	 */
	@Override
	public Object clone()  {
		try {
			Content c = (Content) (super.clone());
			// The copy is detached, but id and flag are copied as they are.
			c.parent = null;
			return c;
		}
		catch (CloneNotSupportedException e) {
			// Content is Cloneable, so this is only a fallback; callers would get null.
			return null;
		}
	}

	
	   /*
	   *   id of this content
	   * **/
	  int id = -1;
	  /**
	   * The id stays -1 until this is called.
	   */
	  public void setID(int id) {this.id = id;}
	  public int getID() {return this.id;}		  
	  
	  
	  /*
	   * flag indicates updating status of this content
	   * */
	  public int flag = NON;
	  /**
	   * Any int is stored; nothing checks that flg is NON, MOD, DEL or INS.
	   */
	  public void setUpdatingStatus(int flg) {this.flag = flg;}
	  public int getUpdatingStatus() {return this.flag;}		
	  
}
