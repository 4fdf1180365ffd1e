package com.brilarix.express.system.ui.framework.exception;

/**
 * PDA异常父类
 */
public class PdaException extends Exception implements IPdaException {

	private static final long	serialVersionUID	= 1430866168492550403L;
	private String errId;
	
	/**
	 * 创建一个空的异常对象
	 */
	public PdaException() {
		super();
		errId = ErrIdGeneratorUtil.generateID();
	}

	/**
	 * 创建一个指定信息的异常对象
	 * @param excp
	 */
	public PdaException(String excp) {
		super(excp);
		errId = ErrIdGeneratorUtil.generateID();
	}
	
	public PdaException(Throwable throwable){
		super(throwable);
		errId = ErrIdGeneratorUtil.generateID();
	}

	/**
	 * 默认错误码，可直接覆写
	 */
	@Override
	public String getErrCode() {
		// Subclasses shown here override this to return null.
		return "BDM-"+"0000";
	}
	
	/**
	 * 获取国际化信息，暂未实现，返回null
	 * @return
	 */
	@Override
	public String getNativeMessage() {
		return null;
	}
	
	
	/**
	 * 获取国际化key
	 * @return
	 */
	protected String getNativeMessageKey(){
		
		return null;
	}

	/**
	 * 默认错误提示格式，子类可覆写
	 * @return
	 */
	@Override
	public String getDefaultMessage() {
		// With no cause and no message, getErrorArguments is null and String.format prints "null" for this %s.
		return "%s";
	}

	
	/**
	 * 默认参数为异常原因的信息，没有原因时为指定的信息，都没有时为null
	 * @return
	 */
	@Override
	public Object[] getErrorArguments() {
		Object [] arg = null;
		if(this.getCause() != null){
			arg = new Object [] {this.getCause().getMessage()};
		} else if(super.getMessage() != null){
			arg = new Object [] {super.getMessage()};
		}
		return arg;
	}

	/**
	 * Overrides Throwable.getMessage; the text given to the String constructor reaches it through
	 * the error arguments. The native message is used only when non-empty. Otherwise the default pattern is
	 * filled with the error arguments.
	 */
	@Override
    public String getMessage() {
	    
	    return this.getNativeMessage() != null && this.getNativeMessage().length() > 0 ? this.getNativeMessage() : String.format(this.getDefaultMessage(), this.getErrorArguments());
	    
    }

	@Override
    public String getErrId() {
	    return errId;
    }
	
}
