/* Comum às páginas de serviços (cadastrar, servicoMototaxiFechado, solicitacaoNova, entregas). */
/* chamadas do aplicativo */
function msgTopoPagina(msg) { document.getElementById('msgTopo').innerHTML = msg; }
function metodoWebViewLaLo(html, corFundo, corTexto) {
  document.getElementById('conteudo').innerHTML = html;
  var topo = document.getElementById('msgTopo');
  if (corFundo) topo.style.backgroundColor = corFundo;
  if (corTexto) topo.style.color = corTexto;
}
/* links do HTML inserido */
function abrirTel(tel) { chaveColetarEntrega.abrirTel(tel); }
function abrirMaps(endereco) { chaveColetarEntrega.abrirMaps(endereco); }
window.onload = function () { chaveColetarEntrega.metodoOuveSeCarregouPagina('S'); };
