/*
 * WhatsApp contact sharing; type 0, so the model decides the content kind.
 */
package unnamed

class WhatsAppContactHandler : ShareAppHandler(0)
