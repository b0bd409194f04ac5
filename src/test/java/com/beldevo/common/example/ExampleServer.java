package com.beldevo.common.example;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the example context and keeps serving its JAX-RS server.
 */
public class ExampleServer {

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml");
		context.registerShutdownHook();
		// Joining its own thread blocks for good; the shutdown hook closes the context on exit.
		Thread.currentThread().join();
	}

}
