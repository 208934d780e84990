# The stand-in for the app's backend servers (not the real backend): the notification lists.
"""Notification rows computed from store.notifications (store.notify: a follow, like or comment, a chat message).

v16c/notification_top.php holds all but chat messages, v16c/notification_bottom.php the chat messages (the two
MainActivity tabs); pitara/notification.php (NotificationActivity) holds all. Each list's update endpoint marks
its rows read. Rows follow the fragments' and NotificationActivity's parsers and NotificationAdapter's binds: all
strings; `done` "0" unread; `open` "1" tappable; `type` picks what a tap opens with `pitara_id`: 2 and 7 the
sender, 1, 5 and 6 the post, 8 a web page (its URL).
"""
import html

from server import route, as_id, newest, json_resp
from feed import stamp

PAGE_SIZE = 20
TYPES = {'post': '1', 'follow': '2', 'like': '5', 'comment': '6', 'chat': '7', 'web': '8'}
ICONS = {'1': 'sunrise', '2': 'leaf', '5': 'sunrise', '6': 'night', '7': 'night', '8': 'leaf'}
UNREAD, READ = '#E3F2FD', '#FFFFFF'


def is_chat(n):
    return n['kind'] == 'chat'


def listed(store, req, keep):
    """The user's notifications (newest first) that `keep` holds; none when logged out (-1), None for no such user."""
    uid = as_id(req.arg('user_id'))
    if uid and not store.user(uid):
        return None
    return [n for n in newest(store.notifications.values()) if uid and n['user'] == uid and keep(n)]


NO_USER = json_resp({'error': 'no such user'}, 404)


def kind_of(n):
    return TYPES.get(n['kind'], '1' if n['post'] else '8')


def description(store, n):
    """HTML: the sender's name in bold, the post's text quoted, a web notification's link."""
    actor, post = store.users.get(n['actor']), store.posts.get(n['post'])
    text = html.escape(n['text'], quote=False)
    if actor:
        text = text.replace(html.escape(actor['name']), '<b>%s</b>' % html.escape(actor['name']), 1)
    if post and post['text']:
        text += ': &ldquo;%s&rdquo;' % post['text']
    if n.get('url'):
        text += ' <a href="%s">See them</a>' % html.escape(n['url'])
    return text


def row(store, n):
    t = kind_of(n)
    actor, post = store.users.get(n['actor']), store.posts.get(n['post'])
    sender = actor or store.users.get(post['owner'] if post else 0, {})
    target = {'2': n['actor'], '7': n['actor'], '8': n.get('url', '')}.get(t, n['post'])
    picture = post['image'] if post and post['type'] != 'quote' else ''
    return {'description': description(store, n), 'pitara_id': str(target), 'done': '1' if n['seen'] else '0',
            'open': '1', 'type': t, 'user_id': str(sender.get('id', '')), 'user_name': sender.get('name', 'Hello'),
            'user_image': sender.get('image', ''), 'time_created': stamp(n['created']),
            'small_image': 'http://cdn.example/media/%s.png' % ICONS[t], 'color': READ if n['seen'] else UNREAD,
            'right_pic': '1' if picture else '0', 'right_pic_url': picture}


def page(store, req, keep):
    number, rows = as_id(req.arg('page')) or 1, listed(store, req, keep)
    if rows is None:
        return NO_USER
    return [row(store, n) for n in rows[(number - 1) * PAGE_SIZE:number * PAGE_SIZE]]


def mark_read(store, req, keep):
    rows = listed(store, req, keep)
    if rows is None:
        return NO_USER
    for n in rows:
        n['seen'] = True
    return [{'status': 'pass', 'read': str(len(rows))}]


@route('/v16c/notification_top.php')
def top(store, req):
    """user_id, page (android_id unused): page of the user's notifications other than chat messages."""
    return page(store, req, lambda n: not is_chat(n))


@route('/v16c/notification_bottom.php')
def bottom(store, req):
    """user_id, page: page of the user's chat-message notifications."""
    return page(store, req, is_chat)


@route('/v16c/notification_update_top.php')
def update_top(store, req):
    return mark_read(store, req, lambda n: not is_chat(n))


@route('/v16c/notification_update_bottom.php')
def update_bottom(store, req):
    return mark_read(store, req, is_chat)


@route('/pitara/notification.php')
def all_of_user(store, req):
    """user_id: all the user's notifications; open "1" → the post, "2" → the sender's profile, "0" → nothing."""
    rows, listing = [], listed(store, req, lambda n: True)
    if listing is None:
        return NO_USER
    for n in listing:
        t = kind_of(n)
        target, open_ = (n['post'], '1') if t in ('1', '5', '6') else (n['actor'], '2') if t in ('2', '7') else ('0', '0')
        rows.append({'description': description(store, n), 'pitara_id': str(target),
                     'done': '1' if n['seen'] else '0', 'open': open_})
    return rows


@route('/pitara/notification_update.php')
def update_all(store, req):
    return mark_read(store, req, lambda n: True)
